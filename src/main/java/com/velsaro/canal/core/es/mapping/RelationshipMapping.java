/*
 * Describes a relationship field mapping; Jackson uses "eager_global_ordinals" for
 * eagerGlobalOrdinals, and relations stays a free-form fastjson2 JSONObject.
 */
package com.velsaro.canal.core.es.mapping;

import com.alibaba.fastjson2.JSONObject;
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
public class RelationshipMapping {

    private String type;

    @JsonProperty("eager_global_ordinals")
    private Boolean eagerGlobalOrdinals;

    private JSONObject relations;

}
