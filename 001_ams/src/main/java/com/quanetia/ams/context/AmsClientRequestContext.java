package com.quanetia.ams.context;

import com.quanetia.ams.domain.User;

import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Holds the user of the current request, as resolved by the interceptor.
 */
@Component
@RequestScope
public class AmsClientRequestContext {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
