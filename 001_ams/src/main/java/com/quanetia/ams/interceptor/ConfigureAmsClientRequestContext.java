/*
 * Before each handler runs, reads the session token and account id from the request and, when both
 * are present, loads the user through the cached provider and stores it in the request context.
 * Each value is taken from a header of the same name first, falling back to a cookie. The
 * interceptor never blocks a request: preHandle always returns true, and the after-handler hooks
 * do nothing.
 */
package com.quanetia.ams.interceptor;

import com.quanetia.ams.AmsHeaders;
import com.quanetia.ams.client.AmsClient;
import com.quanetia.ams.context.AmsClientRequestContext;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.WebUtils;

@Component
public class ConfigureAmsClientRequestContext implements HandlerInterceptor {

    public static final String COOKIE_UDB_SESSION = "M-SSO";

    @Resource
    AmsClientRequestContext amsContext;

    @Resource
    AmsClient amsClient;

    @Resource
    CacheableUserSessionProvider cacheableUserSessionProvider;

    @Override
    public boolean preHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            Object handler) throws Exception {
        String udbSessionToken = getValue(httpServletRequest, COOKIE_UDB_SESSION);
        String accountId = getValue(httpServletRequest, AmsHeaders.HEADER_ACCOUNT_ID);

        // If either value is missing, setUser is not called; a non-numeric account id or a failed
        // lookup makes the provider return null, which is then set as the user.
        if ((udbSessionToken != null) && (accountId != null)) {

            /* set the user for the request */
            amsContext.setUser(cacheableUserSessionProvider.getUser(udbSessionToken, accountId));
        }

        return true;
    }

    private String getValue(HttpServletRequest httpServletRequest, String toSearchFor) {
        String value = httpServletRequest.getHeader(toSearchFor);
        // isEmpty treats null and an empty string alike, so an empty M-Account-Id header still
        // falls back to the M-Account-Id cookie.
        if (StringUtils.isEmpty(value)) {
            Cookie cookie = WebUtils.getCookie(httpServletRequest, toSearchFor);
            value = cookie != null ? cookie.getValue() : null;
        }
        return value;
    }

    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            Object handler, ModelAndView modelAndView) throws Exception {
    }

    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            Object handler, Exception ex) throws Exception {
    }

}
