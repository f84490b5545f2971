/*
 * Imports AmsClientConfiguration, so its interceptor fills the request-scoped
 * AmsClientRequestContext before the handler runs. The whoami handler then only reads that
 * context.
 */
package com.quanetia.example;

import com.quanetia.ams.AmsClientConfiguration;
import com.quanetia.ams.context.AmsClientRequestContext;
import com.quanetia.ams.domain.User;

import javax.annotation.Resource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example application: answers GET /whoami with the user that the interceptor resolved.
 */
@SpringBootApplication
@Import(AmsClientConfiguration.class)
@RestController
public class ExampleApplication {

    @Resource
    AmsClientRequestContext amsContext;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @GetMapping("/whoami")
    public User whoami() {
        // Returns null, and so an empty body, when the interceptor resolved no user.
        return amsContext.getUser();
    }
}
