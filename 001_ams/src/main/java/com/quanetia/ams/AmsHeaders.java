package com.quanetia.ams;

/**
 * Header names shared by the AMS client and the request interceptor.
 */
public abstract class AmsHeaders {

    /**
     * Used on requests to identify the current account from where the user is
     * making the request.
     */
    public static final String HEADER_ACCOUNT_ID = "M-Account-Id";

}
