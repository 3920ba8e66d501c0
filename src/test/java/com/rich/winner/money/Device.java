package com.rich.winner.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.dialog.LoadingDialog;
import com.rich.winner.money.net.ApiRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the device for the tests and the start command: the game-server stand-in on loopback, the
 * launcher from the manifest, and the screens the app starts, stacked, resumed, finished and
 * answered as Android would. Time runs on the main looper's clock, in steps, while the server
 * answers on real threads.
 */
public final class Device implements TestRule {
    private static GameServer server;
    private static boolean serverReachable = true;
    /** Every media player the app made, for as long as the app's own singletons live. */
    private static final List<MediaPlayer> players = new ArrayList<>();
    /** The device of the last launch: the app's singletons and event bus outlive a test. */
    private static Device running;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private Bitmap frame;

    public Device() {
        // Frames come on the clock, as a screen's do: an animation takes its time instead of
        // ending in the step that starts it.
        ShadowChoreographer.setPaused(true);
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Activity caller;

        Screen(ActivityController<? extends Activity> controller, int requestCode, Activity caller) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** The stand-in, started once for the JVM on a free loopback port that the app is pointed at. */
    public static synchronized GameServer server() {
        if (server == null) {
            try {
                server = GameServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(ApiRequest.SERVER_URL, serverReachable ? server.url() : closedPort());
        return server;
    }

    /** With false the app's requests go to a closed loopback port, as when the server is down. */
    public static void setServerReachable(boolean reachable) {
        serverReachable = reachable;
        server();
    }

    private static String closedPort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As a rule, the device ends the screens a test leaves open, as when the app is closed. */
    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    test.evaluate();
                } finally {
                    quit();
                }
            }
        };
    }

    /** Starts the launcher activity that the manifest names, as a tap on the app's icon does. */
    public Activity launch() {
        // An earlier test's screens go with its process; left alive they would go on hearing events.
        if (running != null && running != this) {
            running.quit();
        }
        running = this;
        server();
        // The clock shows the date, and the media player plays the app's sound clips, as on a
        // phone. Each clip lasts a minute here: Robolectric's player doubles its queued events at
        // every loop of a looping clip.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A new run of the app starts silent: what an earlier run left playing is stopped.
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                player.pause();
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setComponent(new ComponentName(app.getPackageName(), launchers.get(0).activityInfo.name));
        start(intent, -1, null);
        return top();
    }

    /**
     * Ends every screen, top first, as when the app's process goes. The rule (or a test) calls it
     * last: a screen left running would still hear the app's singletons and event bus in the next
     * test.
     */
    public void quit() {
        while (!stack.isEmpty()) {
            Screen screen = stack.remove(stack.size() - 1);
            try {
                destroy(screen);
            } catch (IllegalStateException e) {
                // The window of an earlier test, whose looper has been reset since: the screen has
                // heard its onDestroy before its window was to be taken down.
            }
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        return type.isInstance(top) ? (T) top : null;
    }

    /** The started screen of this type, on top or covered by others; null if there is none. */
    public <T extends Activity> T screen(Class<T> type) {
        for (Screen screen : stack) {
            if (type.isInstance(screen.controller.get())) {
                return type.cast(screen.controller.get());
            }
        }
        return null;
    }

    /** Runs the app for this long: the main looper's clock in 50 ms steps, the network in real time. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /**
     * Runs the app until the condition holds; fails after 30 s of app time. A condition that
     * throws (a view not laid out yet) does not hold yet.
     */
    public void runUntil(String what, BooleanSupplier condition) {
        RuntimeException last = null;
        for (long t = 0; t < 30_000; t += 50) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            step();
        }
        throw new AssertionError("not reached: " + what + " (screen: " + top() + ")", last);
    }

    /** Taps the view of this id on a screen and waits for the page it opens. */
    public <T extends Activity> T open(Activity from, int view, Class<T> page) {
        tap(from.findViewById(view));
        return runUntilShown(page);
    }

    public <T extends Activity> T runUntilShown(Class<T> type) {
        runUntil(type.getSimpleName() + " on top", () -> type.isInstance(top()));
        return top(type);
    }

    /** The phone sleeps this long: its clock jumps ahead as in deep sleep, then the app runs on. */
    public void sleep(long millis) {
        ShadowSystemClock.simulateDeepSleep(Duration.ofMillis(millis));
        run(1000);
    }

    /** Taps a view as a finger does: the view must be shown. */
    public void tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError("not shown: " + view);
        }
        view.performClick();
        run(100);
    }

    /** The view that shows this text on the top screen, or on the dialog over it; fails if none does. */
    public View find(CharSequence text) {
        Dialog dialog = latestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        found = found != null ? found : find(top().getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no view shows \"" + text + "\" (screen: " + top() + ")");
        }
        return found;
    }

    /** The shown view under this one showing exactly this text, or null. */
    public static View find(View view, CharSequence text) {
        if (view instanceof TextView && view.isShown()
                && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view with a finger's down and up at its centre, through its window's touch dispatch. */
    public void touch(View view) {
        int[] at = shownAt(view);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    /** Drags a finger from the view's centre by (dx, dy) px over 300 ms and lifts it, as a swipe or a pull does. */
    public void swipe(View view, int dx, int dy) {
        int[] at = shownAt(view);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            run(30);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        run(500);
    }

    /**
     * A finger on the screen: down on the view's first point, along the others, up on the last
     * (points in the view's pixels).
     */
    public void drag(View view, int[][] points) {
        int[] at = shownAt(view);
        View screen = view.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action, at[0] + points[i][0], at[1] + points[i][1], 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        run(100);
    }

    /** The text of the TextView of this id in a view, a screen or a dialog. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Where a view that a finger can reach lies in its window; fails if it is not shown. */
    private static int[] shownAt(View view) {
        if (!view.isShown()) {
            throw new AssertionError("not shown: " + view);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    public void back() {
        top().onBackPressed();
        run(100);
    }

    /** The raw sound resources playing now. */
    public List<Integer> sounds() {
        List<Integer> playing = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                playing.add(shadowOf(player).getSourceResId());
            }
        }
        return playing;
    }

    public Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the app's loading dialog shows, as while a screen waits for the server. */
    public boolean loading() {
        Dialog dialog = latestDialog();
        return dialog instanceof LoadingDialog && dialog.isShowing();
    }

    /** Saves what the top screen shows, dialogs included, to target/screens/name.png. */
    public File screenshot(String name) {
        View root = top().getWindow().getDecorView();
        Dialog dialog = latestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        settle();
        draw();
    }

    /**
     * Draws the top screen and its dialog, as the display does every frame: view animations and
     * scrolls move on when drawn.
     */
    private void draw() {
        Activity top = top();
        Dialog dialog = latestDialog();
        for (View root : new View[]{top == null ? null : top.getWindow().getDecorView(),
                dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null}) {
            if (root != null && root.isAttachedToWindow() && root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                // The frame's time, which view animations read, as the screen's own drawing sets it.
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(new Canvas(frame));
            }
        }
    }

    /** Starts what the app asked to start and ends what it finished, until nothing is left to do. */
    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            // Every screen and the application share one record of started activities.
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                start(next.intent, next.requestCode, top());
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    private void start(Intent intent, int requestCode, Activity caller) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        boolean singleTask = "com.rich.winner.money.games.HomeActivity".equals(name);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).controller.get()) && (singleTask || clearTop)) {
                while (stack.size() > i + 1) {
                    destroy(stack.remove(stack.size() - 1));
                }
                Screen existing = stack.get(i);
                if (singleTask) {
                    moveTo(existing.controller, Lifecycle.State.STARTED);
                    existing.controller.newIntent(intent);
                    resume(existing.controller);
                    return;
                }
                destroy(stack.remove(i));
                break;
            }
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            moveTo(below.controller, Lifecycle.State.STARTED);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(new Screen(controller, requestCode, caller));
        if (below != null && !isTranslucent(controller.get())) {
            moveTo(below.controller, Lifecycle.State.CREATED);
        }
    }

    private static boolean isTranslucent(Activity activity) {
        android.content.res.TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    /** Moves a screen down to the given state: resumed, started (paused), created (stopped) or destroyed. */
    private static void moveTo(ActivityController<? extends Activity> controller, Lifecycle.State state) {
        Lifecycle.State now = ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
        if (now == Lifecycle.State.RESUMED && state.compareTo(Lifecycle.State.RESUMED) < 0) {
            controller.pause();
            now = Lifecycle.State.STARTED;
        }
        if (now == Lifecycle.State.STARTED && state.compareTo(Lifecycle.State.STARTED) < 0) {
            controller.stop();
            now = Lifecycle.State.CREATED;
        }
        if (now == Lifecycle.State.CREATED && state == Lifecycle.State.DESTROYED) {
            controller.destroy();
        }
    }

    private void finish(int index) {
        Screen screen = stack.remove(index);
        Activity activity = screen.controller.get();
        boolean wasTop = index == stack.size();
        destroy(screen);
        if (screen.requestCode >= 0 && screen.caller != null && !screen.caller.isDestroyed()) {
            shadowOf(screen.caller).callOnActivityResult(screen.requestCode,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            resume(stack.get(stack.size() - 1).controller);
        }
    }

    private static void resume(ActivityController<? extends Activity> controller) {
        Lifecycle.State now = ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
        if (now == Lifecycle.State.CREATED) {
            controller.restart();
        }
        if (now != Lifecycle.State.RESUMED) {
            controller.resume();
        }
    }

    private static void destroy(Screen screen) {
        moveTo(screen.controller, Lifecycle.State.DESTROYED);
    }
}
