/*
 * Pairs a field name with either a field mapping or a relationship mapping; each two-argument
 * constructor fills one of them and leaves the other null.
 */
package com.velsaro.canal.core.es.mapping;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 匹配配置json
 */
@Data
@NoArgsConstructor
public class PropertiesMapping {

    /**
     * Lombok NonNull makes the generated setter and both constructors throw NullPointerException
     * when given a null name.
     */
    @NonNull
    private String fieldName;

    private FieldMapping fieldMapping;

    private RelationshipMapping relationshipMapping;

    public PropertiesMapping(@NonNull String fieldName, FieldMapping fieldMapping) {
        this.fieldName = fieldName;
        this.fieldMapping = fieldMapping;
    }

    public PropertiesMapping(@NonNull String fieldName, RelationshipMapping relationshipMapping) {
        this.fieldName = fieldName;
        this.relationshipMapping = relationshipMapping;
    }
}
