/*
 * Covers task rules reached from Home's task list: where each task's button leads, how a staged
 * achievement advances as its reward is claimed, and that leaving the check-in screen two ways
 * adds its coin views once. The static launch, reused by TaskCenterTest, returns Home only after
 * the flag is set and a further second has run. openTasks taps a view of Home, so Home must be on
 * top whenever it is called.
 */
package com.rich.winner.money.games.task;

import static com.rich.winner.money.Device.text;
import static com.rich.winner.money.games.task.TaskCenterTest.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.games.HomePageAdapter;
import com.rich.winner.money.games.eggs.GoldEggActivity;
import com.rich.winner.money.games.turntable.TurntableActivity;
import com.rich.winner.money.prefs.GamePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaskRulesTest {
    private final Device device = new Device();
    private HomeActivity home;

    /** Home after the launcher, once the welcome coins have flown to its header. */
    static HomeActivity launch(Device device) {
        device.launch();
        device.runUntilShown(HomeActivity.class);
        device.runUntil("welcome coins flown", () -> GamePrefs.isFlagSet("mwk_b_gcgep"));
        device.run(1000);
        return device.screen(HomeActivity.class);
    }

    private TaskListActivity openTasks() {
        device.tap(home.findViewById(R.id.v7));
        TaskListActivity tasks = device.runUntilShown(TaskListActivity.class);
        // row throws on an absent title, so this waits for more than three rows before any lookup.
        device.runUntil("task rows", () -> ((ViewGroup) tasks.findViewById(R.id.v5)).getChildCount() > 3);
        return tasks;
    }

    /** Taps the task's button, which reads "Go", and answers the screen it leads to. */
    private void go(int title) {
        TaskListActivity tasks = openTasks();
        View task = row(tasks, tasks.getString(title));
        assertEquals(tasks.getString(R.string.gr), text(task, R.id.wd));
        device.tap(task.findViewById(R.id.wd));
        // Returns once another screen is on top, so callers can check Home's page or wait for the
        // game screen the task opened.
        device.runUntil("task list closed", () -> !(device.top() instanceof TaskListActivity));
    }

    private int homePage() {
        return ((ViewPager) home.findViewById(R.id.e5)).getCurrentItem();
    }

    @Test
    public void goOpensTheGameOfEachTask() {
        home = launch(device);
        go(R.string.gh);
        assertEquals(HomePageAdapter.PAGE_INDEX_GAME_CENTER, homePage());
        go(R.string.gg);
        assertEquals(HomePageAdapter.PAGE_INDEX_RAFFLE, homePage());
        go(R.string.gf);
        assertEquals(HomePageAdapter.PAGE_INDEX_QUESTION, homePage());
        go(R.string.ge);
        device.runUntilShown(GoldEggActivity.class);
        device.back();
        device.runUntilShown(HomeActivity.class);
        go(R.string.gi);
        device.runUntilShown(TurntableActivity.class);
    }

    @Test
    public void aClaimedAchievementShowsItsNextStageAndKeepsItsCount() {
        home = launch(device);
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        synchronized (user) {
            user.answersTotal = 120;
        }
        TaskListActivity tasks = openTasks();
        String title = tasks.getString(R.string.gl);
        device.runUntil("fresh task rows", () -> "120/50".equals(text(row(tasks, title), R.id.we)));
        View task = row(tasks, title);
        assertEquals("+1000", text(task, R.id.wg));
        device.tap(task.findViewById(R.id.wd));
        device.runUntil("second stage", () -> "120/100".equals(text(row(tasks, title), R.id.we)));
        task = row(tasks, title);
        assertEquals("+2000", text(task, R.id.wg));
        assertEquals(tasks.getString(R.string.gp), text(task, R.id.wd));
        device.tap(task.findViewById(R.id.wd));
        device.runUntil("third stage", () -> "120/150".equals(text(row(tasks, title), R.id.we)));
        task = row(tasks, title);
        assertEquals("+3000", text(task, R.id.wg));
        assertEquals(tasks.getString(R.string.gr), text(task, R.id.wd));
        assertEquals(2, user.taskLevel[0]);
    }

    @Test
    public void closeDuringTheCheckInQuitFliesTheCoinsOnce() {
        home = launch(device);
        TaskListActivity tasks = openTasks();
        device.tap(row(tasks, tasks.getString(R.string.gd)).findViewById(R.id.wd));
        CheckInRecordActivity record = device.runUntilShown(CheckInRecordActivity.class);
        ViewGroup coins = record.findViewById(R.id.pr);
        int views = coins.getChildCount();
        device.back();
        device.tap(record.findViewById(R.id.da));
        assertEquals(views + 5, coins.getChildCount());
        device.runUntilShown(TaskListActivity.class);
    }
}
