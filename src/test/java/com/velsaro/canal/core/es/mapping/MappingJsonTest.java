/*
 * Checks that the Elasticsearch mapping classes serialize through Jackson to the snake_case keys
 * Elasticsearch expects. It also checks that PropertiesMapping refuses a null field name in both
 * its constructor and its setter.
 */
package com.velsaro.canal.core.es.mapping;

import com.alibaba.fastjson2.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MappingJsonTest {

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Test
    void jacksonWritesElasticsearchSnakeCaseKeys() throws Exception {
        // The keyword sub-field has type keyword and ignore_above 256, matching the nested fields
        // object below.
        FieldMapping fieldMapping = new FieldMapping("text", "ik_max_word", "ik_smart",
                Collections.singletonMap("keyword", new KeywordMapping("keyword", 256)));
        assertEquals(objectMapper.readTree("{\"type\":\"text\",\"analyzer\":\"ik_max_word\",\"search_analyzer\":\"ik_smart\","
                        + "\"fields\":{\"keyword\":{\"type\":\"keyword\",\"ignore_above\":256}}}"),
                objectMapper.valueToTree(fieldMapping));

        JSONObject relations = new JSONObject();
        // In a join field's relations, the key is the parent name and the value is the child name.
        relations.put("question", "answer");
        // eager_global_ordinals comes from the boolean true argument.
        assertEquals(objectMapper.readTree("{\"type\":\"join\",\"eager_global_ordinals\":true,\"relations\":{\"question\":\"answer\"}}"),
                objectMapper.valueToTree(new RelationshipMapping("join", true, relations)));
    }

    @Test
    void propertiesMappingRejectsANullFieldName() {
        assertThrows(NullPointerException.class, () -> new PropertiesMapping(null, new FieldMapping()));
        assertThrows(NullPointerException.class, () -> new PropertiesMapping().setFieldName(null));
    }
}
