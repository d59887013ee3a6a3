/*
 * Reads the Elasticsearch index name from a class's Spring Data @Document annotation and fails
 * when the class lacks it.
 */
package com.velsaro.canal.util;

import org.springframework.data.elasticsearch.annotations.Document;

/**
 * 描述: 从类字节码中获取表名称
 **/
public final class TableUtil {

    /**
     * 获取表名称
     */
    public static String getName(final Class<?> aClass) {
        if(aClass.isAnnotationPresent(Document.class)) {
            return aClass.getAnnotation(Document.class).indexName();
        }
        // Unchecked, so callers need no throws clause; a null class fails earlier with
        // NullPointerException.
        throw new RuntimeException("@Document not Found");
    }

    /**
     * 私有化空参构造，防止实例化
     */
    private TableUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
