/*
 * Runs the stub AMS server on a random port and calls AmsClient against it over real HTTP. The
 * tests cover creating, listing and fetching accounts, looking up the user of an account, and the
 * error statuses for an unknown token or another user's account. Server and client are static and
 * shared by all tests, so accounts created in one test stay in the stub's memory for the others.
 * The server starts once before any test and is closed after the last.
 */
package com.quanetia.ams.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanetia.ams.domain.Account;
import com.quanetia.ams.domain.enumeration.AccountStatus;
import com.quanetia.stub.AmsStubApplication;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.client.HttpClientErrorException;

class AmsClientTest {

    private static final AmsClient amsClient = new AmsClient();

    private static ConfigurableApplicationContext amsServer;

    @BeforeAll
    static void startAmsServer() {
        // Port 0 lets the server take any free port, which is read back below from
        // local.server.port.
        amsServer = SpringApplication.run(AmsStubApplication.class, "--server.port=0");
        amsClient.setProtocol("http");
        amsClient.setHost("localhost");
        amsClient.setPort(Integer.parseInt(amsServer.getEnvironment().getProperty("local.server.port")));
    }

    @AfterAll
    static void stopAmsServer() {
        amsServer.close();
    }

    private static Account createAccount(String name) {
        Account account = new Account();
        account.setName(name);
        return amsClient.createAccount("alice-token", account);
    }

    @Test
    void createsAndListsAccounts() {
        Account created = createAccount("Acme");
        assertEquals(AccountStatus.ACTIVE, created.getStatus());
        // Other tests add accounts under the same token, so this checks only that the new account
        // is in the list.
        assertTrue(amsClient.getAccountList("alice-token").stream()
                .anyMatch(account -> account.getId().equals(created.getId()) && account.getName().equals("Acme")));
    }

    @Test
    void getsAccountAndUser() {
        Long accountId = createAccount("Initech").getId();
        assertEquals("Initech", amsClient.getAccount("alice-token", accountId).getName());
        assertEquals("alice@example.com", amsClient.getUser("alice-token", accountId).getEmail());
    }

    @Test
    void failsOnUnknownTokenOrOtherUsersAccount() {
        Long accountId = createAccount("Globex").getId();
        // The stub answers 401 when the token has no session, before it looks at the account.
        assertThrows(HttpClientErrorException.Unauthorized.class, () -> amsClient.getUser("unknown-token", accountId));
        // A 404 here relies on bob-token having a session of its own, because an unknown token
        // would give 401 first; the stub keeps accounts per user, so alice's account is not found
        // under bob.
        assertThrows(HttpClientErrorException.NotFound.class, () -> amsClient.getAccount("bob-token", accountId));
    }
}
