/*
 * Holds a keyword field mapping; Jackson reads and writes ignoreAbove under the JSON name
 * "ignore_above".
 */
package com.velsaro.canal.core.es.mapping;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 匹配配置json
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class KeywordMapping {

    private String type;

    @JsonProperty("ignore_above")
    private Integer ignoreAbove;

    /**
     * Sets only the type and leaves ignoreAbove null.
     */
    public KeywordMapping(String type) {
        this.type = type;
    }

}
