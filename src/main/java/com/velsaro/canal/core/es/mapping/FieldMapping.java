package com.velsaro.canal.core.es.mapping;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

/**
 * 匹配配置json
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FieldMapping {

    private String type;

    private String analyzer;

    /**
     * Serialized under the key search_analyzer.
     */
    @JsonProperty("search_analyzer")
    private String searchAnalyzer;

    /**
     * Sub-fields by name, e.g. keyword → {"type":"keyword","ignore_above":256}.
     */
    private Map<String, KeywordMapping> fields;

}
