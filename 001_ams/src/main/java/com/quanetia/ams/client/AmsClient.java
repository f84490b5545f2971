/*
 * Calls a remote account service over HTTP and returns the decoded response bodies. Each public
 * method builds a full URL from the injected protocol, host and port plus a path from UrlMappings,
 * then hands it to one of two execute overloads. Both overloads create a new RestTemplate and wrap
 * the body in an HttpEntity whose headers carry the session token as an M-SSO cookie and the
 * account id as the M-Account-Id header. They then call exchange, differing only in taking a Class
 * or a ParameterizedTypeReference for the response type.
 */
package com.quanetia.ams.client;

import com.google.common.annotations.VisibleForTesting;
import com.quanetia.ams.AmsHeaders;
import com.quanetia.ams.domain.Account;
import com.quanetia.ams.domain.UrlMappings;
import com.quanetia.ams.domain.User;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class AmsClient {

    /**
     * Filled from the ams.client.host, ams.client.port and ams.client.protocol properties; the
     * setters below let tests set them directly.
     */
    @Value("${ams.client.host}")
    private String host;

    @Value("${ams.client.port}")
    private int port;

    @Value("${ams.client.protocol}")
    private String protocol;

    public User getUser(String udbToken, Long accountId) {
        String targetUrl = getTargetUrl(UrlMappings.USER);
        // No body and no extra headers are sent; with RestTemplate's default error handler a 4xx
        // or 5xx reply throws instead of returning, so getBody is reached only for successful
        // responses.
        return execute(udbToken, accountId, targetUrl, User.class, HttpMethod.GET, null, null).getBody();
    }

    public Account getAccount(String udbToken, Long accountId) {
        String targetUrl = getTargetUrl(UrlMappings.ACCOUNT);
        return execute(udbToken, accountId, targetUrl, Account.class, HttpMethod.GET, null, null).getBody();
    }

    public Account createAccount(final String udbToken, final Account account) {
        String targetUrl = getTargetUrl(UrlMappings.ACCOUNT);
        // Passes a null account id so no M-Account-Id header is added; the account object becomes
        // the request body.
        return execute(udbToken, null, targetUrl, Account.class, HttpMethod.POST, account, null).getBody();
    }

    public List<Account> getAccountList(String udbToken) {
        final String targetUrl = getTargetUrl(UrlMappings.ACCOUNT_LIST);
        // The anonymous subclass keeps the generic List<Account> type at runtime, which a Class
        // literal cannot express, so this call goes through the ParameterizedTypeReference
        // overload.
        final ParameterizedTypeReference<List<Account>> responseType = new ParameterizedTypeReference<List<Account>>() {
        };
        return execute(udbToken, null, targetUrl, responseType, HttpMethod.GET, null, null).getBody();
    }

    private <T> ResponseEntity<T> execute(String udbToken, Long accountId, final String targetUrl,
            final Class<T> responseType, final HttpMethod httpMethod, final Object request,
            final HttpHeaders headers) {
        final RestTemplate restTemplate = getRestTemplate();
        final HttpEntity<?> httpEntity = getHttpEntity(request, udbToken, accountId, headers);
        return restTemplate.exchange(targetUrl, httpMethod, httpEntity, responseType);
    }

    private <T> ResponseEntity<T> execute(String udbToken, Long accountId, final String targetUrl,
            final ParameterizedTypeReference<T> responseType, final HttpMethod httpMethod, final Object request,
            final HttpHeaders headers) {
        final RestTemplate restTemplate = getRestTemplate();
        final HttpEntity<?> httpEntity = getHttpEntity(request, udbToken, accountId, headers);
        return restTemplate.exchange(targetUrl, httpMethod, httpEntity, responseType);
    }

    private RestTemplate getRestTemplate() {
        return new RestTemplate();
    }

    private HttpEntity<?> getHttpEntity(final Object request, String udbToken, Long accountId,
            final HttpHeaders headers) {
        // Caller-supplied headers are modified in place; add appends, so an existing Cookie value
        // is kept alongside the new one.
        final HttpHeaders requestHeaders = headers == null ? new HttpHeaders() : headers;
        if (Objects.nonNull(udbToken)) {
            requestHeaders.add(HttpHeaders.COOKIE, "M-SSO=".concat(udbToken));
        }

        if (Objects.nonNull(accountId)) {
            requestHeaders.add(AmsHeaders.HEADER_ACCOUNT_ID, accountId.toString());
        }

        return new HttpEntity<>(request, requestHeaders);
    }

    protected String getTargetUrl(final String path) {
        return protocol.concat("://").concat(host).concat(":").concat(String.valueOf(port)).concat(path);
    }

    @VisibleForTesting
    public void setHost(String host) {
        this.host = host;
    }

    @VisibleForTesting
    public void setPort(int port) {
        this.port = port;
    }

    @VisibleForTesting
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
