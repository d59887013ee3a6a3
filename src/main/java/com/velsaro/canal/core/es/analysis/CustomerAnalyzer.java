/*
 * Plain serializable configuration beans that describe Elasticsearch text analysis settings, with
 * getters, setters, equality and toString generated by Lombok and no logic of their own.
 * PinYinAnalyzer is the aggregate: it holds a list of analyzer definitions, a single pinyin filter
 * and a list of free-form custom filters. SimpleAnalyzer stands apart as a name plus a pattern
 * string. Defaults come only from field initializers and constructors.
 */
package com.velsaro.canal.core.es.analysis;

import com.alibaba.fastjson2.JSONObject;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

public interface CustomerAnalyzer {

    /**
     * Lombok equality compares all three fields, so two configurations are equal only when their
     * lists match element by element in order.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
     class PinYinAnalyzer implements Serializable {
        private List<PinYinAnalyze> pinYinAnalyzes;
        private PinYinFilter pinYinFilter;
        private List<CustomerFilter> customerFilter;

    }


    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    class SimpleAnalyzer implements Serializable {
        private String analyzerName;
        private String pattern;

    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    class PinYinAnalyze implements Serializable {
        private String analyzerName;
        private String tokenizer;
        private List<String> filterNames;

        /**
         * Starts the tokenizer as ik_max_word; a later setTokenizer call, even with null, replaces
         * that default.
         */
        public PinYinAnalyze() {
            this.tokenizer = "ik_max_word";
        }
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    class CustomerFilter implements Serializable {
        private String filterName;
        /**
         * Filter settings are kept as an untyped fastjson2 JSONObject, so any keys can be carried
         * here without a matching Java field.
         */
        private JSONObject filter;
    }



    /**
     * pinyin filter配置，另外tokenizer,analyzer, filter均可使用自定义类型
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    class PinYinFilter implements Serializable {
        private String filterName;
        /**
         * filter类型，默认为pinyin
         */
        private String type = "pinyin";
        /**
         * 如果该属性设为true，则拼音的首字母会被保留，设置为false，则不保留
         */
        private boolean keep_first_letter = true;

        /**
         * 如果该属性设为true，则拼音的首字母会被分开来，设置为false，则不分开
         */
        private boolean keep_separate_first_letter = false;

        /**
         * 如果该属性设为true，则原中文的全拼形式会被保留
         */
        private boolean keep_full_pinyin = true;

        /**
         * 如果该属性设为true，则原中文的全拼形式的多音字会被联合在一起。设置为false，则多音字会被分开，如：一 yi，yao
         */
        private boolean keep_joined_full_pinyin = true;

        /**
         * 如果该属性设为true，则非中文字符也会被保留，设置为false，非中文字符会被置换为空格
         */
        private boolean keep_none_chinese = true;

        /**
         * 如果keep_none_chinese属性和该属性都设为true，则非中文字符会和中文字符合并在一起。设置为false，非中文字符会被分开
         */
        private boolean keep_none_chinese_together = true;

        /**
         * 如果该属性设为true，则首字母结果中保留非中文字符
         */
        private boolean keep_none_chinese_in_first_letter = true;

        /**
         * 如果该属性设为true，则全拼连接结果中保留非中文字符
         */
        private boolean keep_none_chinese_in_joined_full_pinyin = true;

        /**
         * 如果该属性设为true，则原中文或英文单词会被保留，设置为false，不会保留
         */
        private boolean keep_original = false;

        /**
         * 该属性用来限制首字母个数
         */
        private Integer limit_first_letter_length = 16;

        /**
         * 如果该属性设为true，则非中文字母会小写处理，设置为false，则不会小写处理
         */
        private boolean lowercase = true;

        /**
         * 如果该属性设为true，则在结果中去除空格，设置为false，则在结果中保留空格
         */
        private boolean trim_whitespace = true;

        /**
         * 如果该属性设为true，则重复项会被删除
         */
        private boolean remove_duplicated_term = true;

        /**
         * Defaults to true like most flags here; keep_separate_first_letter and keep_original are
         * the only ones starting false.
         */
        private boolean none_chinese_pinyin_tokenize = true;

        /**
         * pinyin分词器提供了一个ignore_pinyin_offset的方法，用于避免索引数据被pinyin filter在position和offset的错误使用。
         * 如果设置为true，所有的token会被设置为相同的position和offset
         */
        private boolean ignore_pinyin_offset = true;

        /**
         * The no-arg constructor keeps every field initializer, so a new filter starts with type
         * pinyin and a first-letter limit of 16.
         */
        public PinYinFilter() {
        }

    }

}
