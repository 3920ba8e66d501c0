/*
 * Checks how ApiRequest delivers results: success on the main thread, a server error code through
 * onError, and a timeout flagged as such. Each test starts its own GameServer and points
 * ApiRequest at it through a system property; callbacks write into outcome, and await idles the
 * main looper until they do. signIn must come before a test's own call, because it clears outcome
 * after reading the token.
 */
package com.rich.winner.money.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rich.winner.commonlibs.CommonLibs;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.prefs.GamePrefs;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {
    private GameServer server;
    // What reached the callback, and on which thread.
    private final Object[] outcome = new Object[2];

    @Before
    public void startServer() throws Exception {
        CommonLibs.init(RuntimeEnvironment.getApplication(), false);
        server = GameServer.start(0);
        System.setProperty(ApiRequest.SERVER_URL, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void resultReachesOnSuccessOnTheMainThread() throws Exception {
        GamePrefs.setToken(signIn());
        ApiRequest.enqueue(ApiRequest.getService().getMultiplyFactor(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer factor) {
                outcome[0] = factor;
                outcome[1] = Thread.currentThread();
            }

            @Override
            public void onError(Throwable error) {
                // Sets no thread, so an error here fails both assertions below.
                outcome[0] = error;
            }
        });
        Object factor = await();
        assertEquals(server.user(GamePrefs.getToken()).pendingFactor, factor);
        // Being the same object as the main looper's thread shows the callback was posted back to
        // the main thread.
        assertSame(Looper.getMainLooper().getThread(), outcome[1]);
    }

    @Test
    public void serverCodeReachesOnError() throws Exception {
        // Set directly, with no sign-in, so the request is made under a token the server did not
        // issue.
        GamePrefs.setToken("unknown");
        ApiRequest.enqueue(ApiRequest.getService().getUserInfo(), errorOnly());
        assertEquals(101, ((MoneyWinnerException) await()).code);
    }

    @Test
    public void timeoutReportsIsTimeout() throws Exception {
        GamePrefs.setToken(signIn());
        Call<ApiResponse> call = ApiRequest.getService().getRewardBoxInfo();
        // 300 ms is well inside await's 10 seconds, so the timeout error arrives before await
        // gives up.
        call.timeout().timeout(300, TimeUnit.MILLISECONDS);
        // The stand-in answers a user's calls one at a time, so holding the user keeps it silent.
        synchronized (server.user(GamePrefs.getToken())) {
            ApiRequest.enqueue(call, errorOnly());
            assertTrue(((MoneyWinnerException) await()).isTimeout());
        }
    }

    private String signIn() throws Exception {
        ApiRequest.enqueue(ApiRequest.getService().login(53, "provider-token", "guest-id"), new ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                outcome[0] = token;
            }

            @Override
            public void onError(Throwable error) {
                outcome[0] = error;
            }
        });
        String token = (String) await();
        // Cleared so the next await waits for the test's own call rather than returning the token.
        outcome[0] = null;
        return token;
    }

    private ResultCallback<Object> errorOnly() {
        return new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // A success is recorded as a string, so the cast in the caller fails instead of
                // await timing out.
                outcome[0] = "success";
            }

            @Override
            public void onError(Throwable error) {
                outcome[0] = error;
            }
        };
    }

    private Object await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Returns null after 10 seconds with no outcome, which the callers' assertions then fail
        // on.
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome[0];
    }
}
