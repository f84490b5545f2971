/*
 * Constant URL paths for the error, user and account endpoints.
 */
package com.quanetia.ams.domain;

public final class UrlMappings {
    public static final String ERROR = "/error";
    public static final String USER = "/ams/v1.0/user";
    public static final String ACCOUNT = "/ams/v1.0/account";
    /**
     * Resolves to "/ams/v1.0/account/list".
     */
    public static final String ACCOUNT_LIST = ACCOUNT + "/list";
}
