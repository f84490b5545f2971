/*
 * Boots a minimal app that imports AmsClientConfiguration and exposes /whoami, which returns the
 * request-scoped user. AmsClient is replaced by a Mockito mock, and requests go through MockMvc.
 * The tests check how the interceptor resolves the user: it reads M-SSO and M-Account-Id from
 * headers or cookies, and it makes no lookup when either value is missing. They also check that
 * successful lookups are cached per token and account id, and that failures are not.
 */
package com.quanetia.ams.interceptor;

import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanetia.ams.AmsClientConfiguration;
import com.quanetia.ams.client.AmsClient;
import com.quanetia.ams.context.AmsClientRequestContext;
import com.quanetia.ams.domain.User;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.context.annotation.Import;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestClientException;

@SpringBootTest
@AutoConfigureMockMvc
class ConfigureAmsClientRequestContextTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import(AmsClientConfiguration.class)
    @RestController
    static class Application {

        @Resource
        AmsClientRequestContext amsContext;

        @GetMapping("/whoami")
        User whoami() {
            return amsContext.getUser();
        }
    }

    @MockBean
    AmsClient amsClient;

    @Resource
    MockMvc mockMvc;

    @BeforeEach
    void answerWithTokenAndAccountId() {
        // The looked-up user carries the token as e-mail and the account id as id.
        when(amsClient.getUser(anyString(), anyLong())).thenAnswer(call -> {
            User user = new User();
            user.setEmail(call.getArgument(0));
            user.setId(call.getArgument(1));
            return user;
        });
    }

    private ResultActions whoami(String token, String accountId) throws Exception {
        // Sends both values as headers; the tests that use cookies build their requests inline.
        return mockMvc.perform(get("/whoami").header("M-SSO", token).header("M-Account-Id", accountId));
    }

    @Test
    void resolvesUserFromHeadersOrCookies() throws Exception {
        // With only one of the two values present the user stays null, so the body is empty.
        mockMvc.perform(get("/whoami").header("M-SSO", "only-token")).andExpect(content().string(""));
        mockMvc.perform(get("/whoami").cookie(new Cookie("M-Account-Id", "1"))).andExpect(content().string(""));
        // This proves that neither partial request reached the client.
        verifyNoInteractions(amsClient);

        whoami("header-token", "1").andExpect(jsonPath("$.email").value("header-token"))
                .andExpect(jsonPath("$.id").value(1));
        // Cookies alone are enough when no headers are sent.
        mockMvc.perform(get("/whoami").cookie(new Cookie("M-SSO", "cookie-token"), new Cookie("M-Account-Id", "2")))
                .andExpect(jsonPath("$.email").value("cookie-token")).andExpect(jsonPath("$.id").value(2));
        // An empty M-SSO header falls back to the cookie, while the account id still comes from
        // the header.
        mockMvc.perform(get("/whoami").header("M-SSO", "").cookie(new Cookie("M-SSO", "fallback-token"))
                .header("M-Account-Id", "3")).andExpect(jsonPath("$.email").value("fallback-token"));
    }

    @Test
    void cachesLookupsButNotFailures() throws Exception {
        // The token is not used in the other test, so the cache, which lives as long as the shared
        // context, starts without it.
        whoami("cached-token", "1");
        whoami("cached-token", "1").andExpect(jsonPath("$.id").value(1));
        whoami("cached-token", "2").andExpect(jsonPath("$.id").value(2));
        // verify defaults to exactly one call, so the repeated (cached-token, 1) request was
        // answered from the cache; id 2 is a separate key.
        verify(amsClient).getUser("cached-token", 1L);
        verify(amsClient).getUser("cached-token", 2L);

        when(amsClient.getUser("failing-token", 1L)).thenThrow(new RestClientException("down"));
        // A failing lookup still gives a normal response with no user.
        whoami("failing-token", "1").andExpect(content().string(""));
        whoami("failing-token", "1");
        // Two calls for two requests show that the failure was not cached.
        verify(amsClient, times(2)).getUser("failing-token", 1L);
        // An account id that is not a number also yields no user rather than an error.
        whoami("cached-token", "not-a-number").andExpect(content().string(""));
    }
}
