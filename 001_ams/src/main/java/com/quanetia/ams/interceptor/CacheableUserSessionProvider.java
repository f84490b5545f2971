package com.quanetia.ams.interceptor;

import com.quanetia.ams.client.AmsClient;
import com.quanetia.ams.domain.User;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

/**
 * Class responsible for loading, and caching the result.
 */
@Component
public class CacheableUserSessionProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(CacheableUserSessionProvider.class);

    public static final String AMS_USER_REQUEST_CONTEXT_CACHE = "amsUserRequestContext";

    @Resource
    AmsClient amsClient;

    /**
     * Loads the user for the given session token and account id. Results are
     * cached by both arguments; failed lookups are not cached.
     * 
     * @param udbSessionToken the user session token
     * @param accountId the user current account id
     * @return the user data, or null if it could not be retrieved
     */
    @Cacheable(value = AMS_USER_REQUEST_CONTEXT_CACHE, unless = "#result == null")
    public User getUser(String udbSessionToken, String accountId) {
        User user = null;
        try {
            // A null or non-numeric accountId makes parseLong throw. That error, like any client
            // failure, is logged and turned into null. The cache rule does not store null, so the
            // next call tries again.
            user = amsClient.getUser(udbSessionToken, Long.parseLong(accountId));
        } catch (Exception e) {
            LOGGER.error("Failed to retrieve valid user session:" + e.getMessage());
        }
        return user;
    }

}
