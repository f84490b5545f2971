package com.quanetia.ams;

import com.quanetia.ams.interceptor.ConfigureAmsClientRequestContext;

import javax.annotation.Resource;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Imported by an application: scans the AMS client and interceptor, enables caching for the user
 * lookup and adds the interceptor for every path.
 */
@Configuration
@ComponentScan
@EnableCaching
public class AmsClientConfiguration implements WebMvcConfigurer {

    @Resource
    ConfigureAmsClientRequestContext configureAmsClientRequestContext;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(configureAmsClientRequestContext);
    }
}
