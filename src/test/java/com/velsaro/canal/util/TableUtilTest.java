/*
 * Checks that TableUtil.getName returns the @Document indexName and throws "@Document not Found"
 * when the annotation is absent.
 */
package com.velsaro.canal.util;

import org.junit.jupiter.api.Test;
import org.springframework.data.elasticsearch.annotations.Document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TableUtilTest {

    @Document(indexName = "user")
    static class User {
    }

    @Test
    void getNameReadsTheDocumentIndexNameAndRejectsAClassWithoutIt() {
        assertEquals("user", TableUtil.getName(User.class));
        assertEquals("@Document not Found",
                assertThrows(RuntimeException.class, () -> TableUtil.getName(String.class)).getMessage());
    }
}
