/*
 * Data holder for the user that the AMS lookup returns and that the request context keeps.
 */
package com.quanetia.ams.domain;

public class User {
    private Long id;
    private String email;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
