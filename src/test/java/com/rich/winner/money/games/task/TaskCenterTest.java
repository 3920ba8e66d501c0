/*
 * Walks the task centre end to end: with ten answers seeded on the server, it opens the task list
 * from Home, claims the answer task's +500 reward and checks it on the server and on screen, then
 * checks in and returns to find that row claimed. The static row lookup is shared with
 * TaskRulesTest.
 */
package com.rich.winner.money.games.task;

import static com.rich.winner.money.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.gameserver.GameServer;
import com.rich.winner.money.Device;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.prefs.GamePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaskCenterTest {
    private final Device device = new Device();

    /** The row whose title reads so, in the task list. */
    static View row(TaskListActivity tasks, String title) {
        ViewGroup list = tasks.findViewById(R.id.v5);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.wf);
            // contentEquals compares against the CharSequence itself, so styled text still
            // matches.
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new IllegalStateException("no task row " + title);
    }

    @Test
    public void taskCenterClaimsAFinishedTaskAfterTheAdAndChecksIn() {
        HomeActivity home = TaskRulesTest.launch(device);
        GameServer.User user = Device.server().user(GamePrefs.getToken());
        // The writes are made under the user's lock, the object the server holds while answering
        // that user, so they do not interleave with a request in flight.
        synchronized (user) {
            user.answersToday = 10;
            user.answersTotal = 10;
        }
        device.tap(home.findViewById(R.id.v7));
        TaskListActivity tasks = device.runUntilShown(TaskListActivity.class);
        // Home's earlier task list shows first, until this screen's own request answers.
        device.runUntil("fresh task rows", () -> "10/10".equals(text(row(tasks, tasks.getString(R.string.gf)), R.id.we)));
        device.screenshot("tasks-list");

        View answer = row(tasks, tasks.getString(R.string.gf));
        assertEquals("+500", text(answer, R.id.wg));
        assertEquals(tasks.getString(R.string.gp), text(answer, R.id.wd));
        // Taken before the claim so the reward can be checked as exactly 500 more.
        long coins = user.coins;
        device.tap(answer.findViewById(R.id.wd));
        device.runUntil("claimed", () -> tasks.getString(R.string.gb).equals(text(row(tasks, tasks.getString(R.string.gf)), R.id.wg)));
        device.screenshot("tasks-claimed");
        assertEquals(coins + 500, user.coins);
        assertEquals(String.valueOf(user.coins), ((TextView) tasks.findViewById(R.id.bx).findViewById(R.id.dr)).getText().toString());
        // Looked up again because the list may have rebuilt its rows since the first lookup.
        answer = row(tasks, tasks.getString(R.string.gf));
        assertEquals(tasks.getString(R.string.gb), text(answer, R.id.wg));

        View checkin = row(tasks, tasks.getString(R.string.gd));
        device.tap(checkin.findViewById(R.id.wd));
        CheckInRecordActivity record = device.runUntilShown(CheckInRecordActivity.class);
        device.screenshot("tasks-checkin");
        // A first check-in starts the streak at 1.
        assertEquals("1", "" + user.streak);
        device.tap(record.findViewById(R.id.da));
        device.runUntilShown(TaskListActivity.class);
        checkin = row(tasks, tasks.getString(R.string.gd));
        assertEquals(tasks.getString(R.string.gb), text(checkin, R.id.wg));
    }
}
