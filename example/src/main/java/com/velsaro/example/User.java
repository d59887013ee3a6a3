/*
 * One demo.user row; @Data supplies accessors, and @Document names its index user.
 */
package com.velsaro.example;

import lombok.Data;
import org.springframework.data.elasticsearch.annotations.Document;

/**
 * A row of demo.user.
 */
@Data
@Document(indexName = "user")
public class User {

    private Integer id;

    private String userName;

    private Integer age;
}
