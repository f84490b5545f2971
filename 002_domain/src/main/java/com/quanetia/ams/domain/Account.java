/*
 * Data holder for an account; the stub server fills in id and status when it creates one from a
 * posted name.
 */
package com.quanetia.ams.domain;

import com.quanetia.ams.domain.enumeration.AccountStatus;

public class Account {
    private Long id;
    private String name;
    private AccountStatus status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AccountStatus getStatus() {
        return status;
    }

    public void setStatus(AccountStatus status) {
        this.status = status;
    }
}
