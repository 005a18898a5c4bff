/*
 * Test fixtures shared across tests: one lazily started StubServer per JVM, a login that installs
 * a user and a session in MainApplication, and a polling wait that keeps the main looper running.
 */
package com.galmetra.android.defaults;

import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.galmetra.stub.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

/** Shared by the tests: the backend stand-in on a free local port, a logged-in user, and waiting. */
public class TestSupport {

    private static StubServer server;

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        // This is set on every call, not just the first, so calling server() again restores the
        // host after a test has pointed it elsewhere.
        AppEnvConstants.host = server.host();
        return server;
    }

    /** Logs the user of users.json in, as a login would leave MainApplication. */
    public static UserInfo login(String userId) throws Exception {
        StubServer stub = server();
        for (Map<String, Object> user : StubServer.users()) {
            if (userId.equals(user.get("userId"))) {
                // The JSON round trip turns the raw map read from users.json into a UserInfo.
                UserInfo info = StubServer.GSON.fromJson(StubServer.GSON.toJson(user), UserInfo.class);
                MainApplication.setUserInfo(info);
                // The session id comes from the server, so later requests carry a session the
                // server recognizes.
                MainApplication.setSessionId(stub.login(userId));
                return info;
            }
        }
        throw new IllegalArgumentException(userId);
    }

    /** Runs the main looper until the condition holds (requests run on io threads), 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the main-thread callbacks posted from io threads, so the condition
            // sees their results. The condition is checked again after each 20 ms sleep until the
            // deadline passes.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
