/*
 * Turns each configured session token into a new User numbered from 1 in map order, then resolves
 * the M-SSO cookie to that user (401 if absent or unknown) and the M-Account-Id header to one of
 * their accounts (404 otherwise); created accounts take ids from one counter shared by all users
 * and are set ACTIVE.
 */
package com.quanetia.stub;

import com.quanetia.ams.domain.Account;
import com.quanetia.ams.domain.UrlMappings;
import com.quanetia.ams.domain.User;
import com.quanetia.ams.domain.enumeration.AccountStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * Stand-in for the AMS server, for tests and the example: serves the four paths that AmsClient calls
 * and keeps accounts in memory. Sign-in is not rebuilt: the sessions come from ams.stub.sessions.
 */
@SpringBootApplication
@RestController
public class AmsStubApplication {

    private static final String SSO = "M-SSO";

    private static final String ACCOUNT_ID = "M-Account-Id";

    private final Map<String, User> users = new HashMap<>();

    private final Map<User, Map<Long, Account>> accounts = new ConcurrentHashMap<>();

    private final AtomicLong accountIds = new AtomicLong();

    public AmsStubApplication(@Value("#{${ams.stub.sessions}}") Map<String, String> sessions) {
        sessions.forEach((token, email) -> {
            User user = new User();
            user.setId(users.size() + 1L);
            user.setEmail(email);
            users.put(token, user);
        });
    }

    public static void main(String[] args) {
        SpringApplication.run(AmsStubApplication.class, args);
    }

    @GetMapping(UrlMappings.USER)
    public User getUser(@CookieValue(value = SSO, required = false) String token,
            @RequestHeader(ACCOUNT_ID) Long accountId) {
        User user = user(token);
        account(user, accountId);
        return user;
    }

    @GetMapping(UrlMappings.ACCOUNT)
    public Account getAccount(@CookieValue(value = SSO, required = false) String token,
            @RequestHeader(ACCOUNT_ID) Long accountId) {
        return account(user(token), accountId);
    }

    @PostMapping(UrlMappings.ACCOUNT)
    public Account createAccount(@CookieValue(value = SSO, required = false) String token,
            @RequestBody Account account) {
        User user = user(token);
        account.setId(accountIds.incrementAndGet());
        account.setStatus(AccountStatus.ACTIVE);
        accountsOf(user).put(account.getId(), account);
        return account;
    }

    @GetMapping(UrlMappings.ACCOUNT_LIST)
    public List<Account> getAccountList(@CookieValue(value = SSO, required = false) String token) {
        return new ArrayList<>(accountsOf(user(token)).values());
    }

    private User user(String token) {
        User user = token == null ? null : users.get(token);
        if (user == null) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
        }
        return user;
    }

    private Account account(User user, Long accountId) {
        Account account = accountsOf(user).get(accountId);
        if (account == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND);
        }
        return account;
    }

    private Map<Long, Account> accountsOf(User user) {
        return accounts.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }
}
