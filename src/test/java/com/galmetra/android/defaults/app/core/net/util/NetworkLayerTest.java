/*
 * Exercises the Retrofit and RxJava request path against the local StubServer. A test-only echo
 * route returns the calling user or a coded failure, and call() records whatever the subscriber
 * receives. One test covers a plain result, a server-reported error and a network failure in turn.
 */
package com.galmetra.android.defaults.app.core.net.util;

import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    interface EchoService {
        @GET("test/echo")
        Observable<ResponseModel<String>> echo(@Query("fail") String fail);
    }

    /**
     * Holds either the unwrapped result or the AppErrorInfo made from the error, and is cleared
     * before each call.
     */
    private final List<Object> seen = new ArrayList<>();

    private void call(String fail) throws Exception {
        seen.clear();
        ServiceManager.getService(EchoService.class).echo(fail)
                .compose(RxJavaUtil.<String>applySchedulersAndHandleError())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        seen.add(ThrowableUtil.throwableToAppErrorInfo(e));
                    }

                    @Override
                    public void onNext(String s) {
                        seen.add(s);
                    }
                });
        // The request runs off the main thread, so waitFor keeps the main looper running until the
        // observer has recorded one outcome.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !seen.isEmpty();
            }
        });
    }

    @Test
    public void unwrapsResultsSendsTheSessionAndTurnsFailuresIntoErrorInfo() throws Exception {
        StubServer server = TestSupport.server();
        server.route("/test/echo", new StubServer.Route() {
            @Override
            public Object handle(StubServer.Call call) {
                // Retrofit leaves a null query value out, so with fail null the route returns the
                // session's user.
                if (call.param("fail") != null) {
                    throw new StubServer.Failure(20001, call.param("fail"));
                }
                return call.user();
            }
        });
        TestSupport.login("u002");
        call(null);
        // Getting u002 back shows that the session from login was sent and that the ResponseModel
        // wrapper was unwrapped to its String.
        assertEquals("u002", seen.get(0));

        call("密码已过期");
        AppErrorInfo info = (AppErrorInfo) seen.get(0);
        // The server's numeric code arrives as the string error code and its message as the cause,
        // with no data.
        assertEquals("20001", info.getErrorCode());
        assertEquals("密码已过期", info.getCause());
        assertNull(info.getData());

        // a closed local port: the request fails in the network
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        AppEnvConstants.host = "127.0.0.1:" + closed.getLocalPort();
        try {
            call(null);
            // A failure at the network level is reported with error code -1.
            assertEquals("-1", ((AppErrorInfo) seen.get(0)).getErrorCode());
        } finally {
            // server() points the host back at the running server for the tests that follow.
            TestSupport.server();
        }
    }
}
