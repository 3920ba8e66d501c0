package com.rich.winner.money.games.quiz;

import static com.rich.winner.money.Device.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.prefs.GamePrefs;
import com.rich.winner.money.widget.QuizChoiceWidget;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

/** A player of the quiz on the Device: a new guest who reads the screens and taps as a user does. */
final class QuizPlayer {
    final Device device = new Device();
    HomeActivity home;

    /**
     * Launches the app as a new guest. setUp may change the guest's state on the server once the
     * guest has signed in, before Home asks for it; the guest's quiz round is dealt by then.
     */
    HomeActivity start(Consumer<GameServer.User> setUp) {
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                if (activity instanceof HomeActivity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    fetch("userInfo");
                    synchronized (user()) {
                        setUp.accept(user());
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) { }

            @Override
            public void onActivityStarted(Activity activity) { }

            @Override
            public void onActivityResumed(Activity activity) { }

            @Override
            public void onActivityPaused(Activity activity) { }

            @Override
            public void onActivityStopped(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }

            @Override
            public void onActivityDestroyed(Activity activity) { }
        });
        device.launch();
        home = device.runUntilShown(HomeActivity.class);
        device.runUntil("the quiz page", () -> view(R.id.qg).isShown() || view(R.id.pc).isShown());
        device.run(500);
        return home;
    }

    /** Calls the server as the same account from elsewhere would (its first call deals the quiz round). */
    private void fetch(String call) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Device.server().url() + call).openConnection();
            connection.setRequestProperty("token", GamePrefs.getToken());
            connection.getInputStream().readAllBytes();
            connection.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A returning player: the first-question guide was done on an earlier install. */
    HomeActivity startReturning(Consumer<GameServer.User> setUp) {
        return start(user -> {
            user.answerGuide = false;
            setUp.accept(user);
        });
    }

    GameServer.User user() {
        String token = GamePrefs.getToken();
        return TextUtils.isEmpty(token) ? null : Device.server().user(token);
    }

    View view(int id) {
        return home.findViewById(id);
    }

    String headerCoins() {
        return ((TextView) view(R.id.dr)).getText().toString();
    }

    /** The list row of the card with this category, scrolled into view. */
    View card(String type) {
        RecyclerView list = (RecyclerView) view(R.id.gz);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            device.run(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView typeText = list.getChildAt(i).findViewById(R.id.qs);
                if (typeText != null && type.contentEquals(typeText.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    void tapTab(int index) {
        device.tap(((TabLayout) view(R.id.eg)).getTabAt(index).view);
        device.run(500);
    }

    /** Waits for the question screen to show its four choices. */
    QuizAskActivity question() {
        device.runUntil("a question", () -> device.top() instanceof QuizAskActivity
                && device.top().findViewById(R.id.mAnswerA).isShown());
        return (QuizAskActivity) device.top();
    }

    /** Taps the right or a wrong choice, as someone who can add (or knows the brand) would. */
    void answer(boolean right) {
        Activity ask = device.top();
        String title = text(ask, R.id.mQuestionTv);
        String sum = "Apple";
        if (title.startsWith("What is ") && title.contains("+")) {
            String[] terms = title.substring(8, title.length() - 1).split(" \\+ ");
            sum = String.valueOf(Integer.parseInt(terms[0]) + Integer.parseInt(terms[1]));
        }
        for (int id : new int[]{R.id.mAnswerA, R.id.mAnswerB, R.id.mAnswerC, R.id.mAnswerD}) {
            QuizChoiceWidget choice = ask.findViewById(id);
            if (sum.contentEquals(choice.getText()) == right) {
                device.tap(choice);
                device.runUntil("the answer's result", () -> device.top() != ask);
                return;
            }
        }
        throw new AssertionError("no such choice on " + title);
    }

    QuizResultActivity result() {
        return device.runUntilShown(QuizResultActivity.class);
    }

    /** The game server stops answering (connections are refused), or answers again. */
    static void serverReachable(boolean reachable) {
        if (reachable) {
            Device.server();
        } else {
            System.setProperty(ApiRequest.SERVER_URL, "http://127.0.0.1:1/");
        }
    }

    /** The device loses or regains its network connection. */
    static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
