/*
 * Starts the example as a Spring Boot application; @EnableCanal marks the class that canal syncing
 * looks for.
 */
package com.velsaro.example;

import com.velsaro.canal.annotation.EnableCanal;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableCanal
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
