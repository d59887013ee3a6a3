/*
 * One demo.user row; Lombok adds accessors, equals for assertions, and both constructors.
 */
package demo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of demo.user.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class User {
    private Integer id;
    private String userName;
    private Integer age;
}
