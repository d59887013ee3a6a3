/*
 * Spring Boot application for the tests, with @EnableCanal on it.
 */
package demo;

import com.velsaro.canal.annotation.EnableCanal;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableCanal
public class DemoApplication {
}
