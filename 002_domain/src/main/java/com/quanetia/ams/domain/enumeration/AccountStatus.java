/*
 * Three account states, each holding a code string equal to its constant name.
 */
package com.quanetia.ams.domain.enumeration;

public enum AccountStatus {
    ACTIVE("ACTIVE"), SUSPENDED("SUSPENDED"), INACTIVE("INACTIVE");

    private String code;

    AccountStatus(String code) {
        this.code = code;
    }
}
