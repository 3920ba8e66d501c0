/*
 * Shows a list of reward tasks and lets the user either go to the game behind an unfinished task
 * or collect the reward of a finished one. Task data arrives through TaskViewModel's LiveData.
 * Each non-null emission replaces mTaskListInfo and rebuilds the whole list in updateTasks, which
 * sorts each group and inflates one row per enabled task. Each row's button carries its TaskReward
 * as a tag, so one click listener reads the task back from the view. A finished "checkin" task is
 * collected through the daily check-in request. Other finished tasks need a rewarded ad and then a
 * claim request, and a successful claim updates the store and balances and plays a fly-in
 * animation.
 */
package com.rich.winner.money.games.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.DisplayUtils;
import com.rich.winner.money.ad.AdCallback;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.ad.AdSetup;
import com.rich.winner.money.ad.AdSlot;
import com.rich.winner.money.analytics.Events;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.games.AccountViewHolder;
import com.rich.winner.money.games.AccountViewModel;
import com.rich.winner.money.games.BaseLoadingActivity;
import com.rich.winner.money.games.account.GameState;
import com.rich.winner.money.games.eggs.GoldEggActivity;
import com.rich.winner.money.games.turntable.TurntableActivity;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.MoneyWinnerException;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.CheckinResultBean;
import com.rich.winner.money.http.bean.NextRewardResponse;
import com.rich.winner.money.http.bean.RewardGroup;
import com.rich.winner.money.http.bean.TaskReward;
import com.rich.winner.money.prefs.GameConfig;
import com.rich.winner.money.util.AppUtils;
import com.rich.winner.money.util.SoundManager;
import com.rich.winner.money.util.ToastUtil;
import com.rich.winner.money.widget.CashCenterAnimWidget;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TaskListActivity extends BaseLoadingActivity {

    private LinearLayout mTaskContainer;
    /**
     * Every row's action button shares this listener. The task comes from the tag set in addTask,
     * so a view without a TaskReward tag is ignored.
     */
    private View.OnClickListener mTaskClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() == null || !(v.getTag() instanceof TaskReward)) {
                return;
            }
            TaskReward task = (TaskReward) v.getTag();

            // The click is reported with the finished flag before any branch runs, so offline taps
            // are counted too.
            Events.reportTaskCenterGoClick(task.isFinished());
            if (task.isFinished()) {
                // When warnIfOffline returns true, the tap is logged as a no-network failure and
                // nothing else happens.
                if (AppUtils.warnIfOffline(getApplicationContext())) {
                    if ("checkin".equals(task.key)) {
                        Events.reportCheckInFail("mw_no_net");
                    } else {
                        Events.reportTaskCenterFail("mw_no_net");
                    }
                    return;
                }
                if ("checkin".equals(task.key)) { // 打开签到结果页
                    checkIn();
                } else {
                    // Finished tasks other than check-in need a rewarded ad first. The claim
                    // request goes out only when the ad closes with granted true. A skipped or
                    // failed ad leaves the task unclaimed and only logs the reason.
                    AdSlot.getInstance(TaskListActivity.this, AdConstants.SLOT_ID_20).loadAndShowAd(new AdCallback() {

                        @Override
                        public void onClosed(boolean granted) {
                            if (granted) {
                                getReward(task);
                            } else {
                                Events.reportTaskCenterFail("mw_ad_verify_fail");
                            }
                        }

                        @Override
                        public void onFailed() {
                            Events.reportTaskCenterFail("mw_ad_load_fail");
                        }

                        @Override
                        public void onShown() {
                            AdSetup.setAdCallback(this);
                        }
                    });
                }
            } else {
                // Unfinished tasks navigate to the game that advances them, and gotoPage also
                // closes this screen.
                gotoPage(task.key);
            }
        }
    };
    private CashCenterAnimWidget mAnimLayout;

    /**
     * Sorts task entries for display: tasks with a reward before those without, then higher stage
     * first. A null entry or value compares as equal.
     */
    private static class EntryValueComparator implements Comparator<Map.Entry<String, TaskReward>> {

        @Override
        public int compare(Map.Entry<String, TaskReward> first, Map.Entry<String, TaskReward> second) {
            if (first == null || first.getValue() == null || second == null || second.getValue() == null) {
                return 0;
            }
            if ((first.getValue().rewardNum == 0) != (second.getValue().rewardNum == 0)) { // 无奖励的任务排在后面
                return first.getValue().rewardNum == 0 ? 1 : -1;
            }

            // Example: a first stage of 1 and a second stage of 3 return 2, so the stage 3 entry
            // sorts ahead.
            return second.getValue().stage - first.getValue().stage; // 降序
        }
    }

    /**
     * Check-in opens the result page only on a non-null result, after the coin and cash balances
     * are stored.
     */
    private void checkIn() {
        showLoadingDialog();
        ApiRequest.enqueue(ApiRequest.getService().dailyCheckIn(AppUtils.getTodayDate()), new ResultCallback<CheckinResultBean>() {

            @Override
            public void onSuccess(@Nullable CheckinResultBean result) {
                // The dialog is hidden before the null check, so a null result only closes it,
                // with no result page and no success report.
                hideLoadingDialog();
                if (result != null) {
                    GameState.getInstance().setCoinBalance(result.gold);
                    GameState.getInstance().setCashBalance(result.dollar);
                    CheckInRecordActivity.start(TaskListActivity.this, result);
                    Events.reportCheckInSuccess();
                }
            }

            @Override
            public void onError(@Nullable Throwable e) {
                hideLoadingDialog();
                // When handleError does not consume the error, only a MoneyWinnerException with
                // code 801 shows a toast, and other unhandled errors stay silent. The failure is
                // logged in every case.
                if (!AppUtils.handleError(getApplicationContext(), e)) {
                    if (e instanceof MoneyWinnerException && ((MoneyWinnerException)e).code == 801) {
                        ToastUtil.showShortToast(getApplicationContext(), R.string.h0);
                    }
                }
                Events.reportCheckInFail("mw_resp_error");
            }

            @Override
            public void onResult(ApiResponse result) {
                ResultUtil.dispatchResult(this, result);
            }
        });
    }

    /**
     * Claims the reward for a finished task using its category and points, then pushes the
     * response into the store and the balances before animating.
     */
    private void getReward(TaskReward task) {
        showLoadingDialog();
        ApiRequest.enqueue(ApiRequest.getService().claimTaskReward(task.getCategory(), task.getPoints()), new ResultCallback<NextRewardResponse>() {
            @Override
            public void onSuccess(@Nullable NextRewardResponse result) {
                // A response that arrives after the screen has begun finishing is dropped, and the
                // dialog and views are left untouched.
                if (isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                if (result != null) {
                    // The response's message is overwritten with the task key before it reaches
                    // the store through the view model.
                    result.message = task.key;
                    mTaskViewModel.updateAfterGotReward(result);

                    GameState.getInstance().setCoinBalance(result.gold);
                    GameState.getInstance().setCashBalance(result.dollar);

                    // The balances are read back after they are stored, so the animation ends at
                    // the new totals and starts at those totals minus rewardNums.
                    long balance = GameState.getInstance().getCoinBalance();
                    float cash = GameState.getInstance().getCashBalance();

                    mAnimLayout.setVisibility(View.VISIBLE);
                    // rewardType 2 is animated as cash, using the cash balance. Other types
                    // animate coins.
                    if (task.rewardType == 2) {
                        // Example: cash of 12.5 after a 0.5 reward animates from 12.0 to 12.5. The
                        // coin arguments are passed as -1.
                        mAnimLayout.setAwards(-1, -1, cash - result.rewardNums, cash);
                        SoundManager.getInstance().playCollectSound();
                        mAnimLayout.startCashFlyAnim(() -> {
                            // When the animation ends, the shown coin and cash values catch up
                            // with the stored balances.
                            mAnimLayout.setVisibility(View.GONE);

                            GameState.getInstance().setShownCoins(GameState.getInstance().getCoinBalance());
                            GameState.getInstance().setShownCash(GameState.getInstance().getCashBalance());
                        });
                    } else {
                        // The start value is truncated to long. With a balance of 1000 and
                        // rewardNums of 50, the coins animate from 950 to 1000.
                        mAnimLayout.setAwards((long) (balance - result.rewardNums), balance, -1, -1);
                        SoundManager.getInstance().playCollectSound();
                        mAnimLayout.startCoinFlyAnim(() -> {
                            mAnimLayout.setVisibility(View.GONE);

                            GameState.getInstance().setShownCoins(GameState.getInstance().getCoinBalance());
                            GameState.getInstance().setShownCash(GameState.getInstance().getCashBalance());
                        });
                    }

                    Events.reportTaskCenterSuccess();
                }
            }

            @Override
            public void onError(@Nullable Throwable e) {
                if (isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                // Unlike check-in, any error that handleError does not consume shows the same
                // toast.
                if (!AppUtils.handleError(TaskListActivity.this, e)) {
                    ToastUtil.showShortToast(TaskListActivity.this, R.string.h0);
                }
                Events.reportTaskCenterFail("mw_resp_error");
            }

            @Override
            public void onResult(ApiResponse result) {
                ResultUtil.dispatchResult(this, result);
            }
        });
    }

    /**
     * Each game key either posts an EventMessage with its code or starts that game's activity.
     * Unknown keys do nothing but still close this screen. The keys match those checked in
     * isFunctionOpen.
     */
    private void gotoPage(String taskKey) {
        switch (taskKey) {
            case "dailyAnswer":
            case "cumulativeAnswer":
                EventBus.getDefault().post(new EventMessage(4));
                break;
            case "dailyCard":
            case "cumulativeCard":
                EventBus.getDefault().post(new EventMessage(8));
                break;
            case "dailyEgg":
            case "cumulativeEgg":
                GoldEggActivity.start(TaskListActivity.this);
                break;
            case "dailyTicket":
                EventBus.getDefault().post(new EventMessage(21));
                break;
            case "dailyTurntable":
                TurntableActivity.start(TaskListActivity.this);
                break;
            default:
                break;
        }
        // finish runs after the navigation call for every key, with the exit transition turned
        // off.
        finish();
        overridePendingTransition(0, 0);
    }

    private TaskViewModel mTaskViewModel;

    private AccountViewHolder mAccountViewHolder;
    private AccountViewModel mCashCoinViewModel;

    /**
     * Opens the screen with the R.anim.y enter animation, and onBackPressed pairs it with R.anim.z
     * on exit.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, TaskListActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.y, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ax);

        initView();

    }

    private void initView() {
        mAccountViewHolder = new AccountViewHolder(findViewById(R.id.bx));
        mAccountViewHolder.fillData("mw_p_task_center");
        mAnimLayout = findViewById(R.id.bj);

        mCashCoinViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        // Both balance LiveData sources only refill the header with the same tag, whatever value
        // arrives.
        mCashCoinViewModel.getShowCashLiveData().observe(this, cashValue -> {
            mAccountViewHolder.fillData("mw_p_task_center");
        });
        mCashCoinViewModel.getShowCoinLiveData().observe(this, coinBalance -> {
            mAccountViewHolder.fillData("mw_p_task_center");
        });

        findViewById(R.id.cc).setOnClickListener(v -> {
            onBackPressed();
        });

        mTaskContainer = findViewById(R.id.v5);

        mTaskViewModel = new ViewModelProvider(this).get(TaskViewModel.class);
        // Null emissions are skipped so the last list stays on screen, and each non-null emission
        // rebuilds the list.
        mTaskViewModel.getTaskListLiveData().observe(this, (RewardGroup rewardGroup) -> {
            if (rewardGroup != null) {
                mTaskListInfo = rewardGroup;
                updateTasks();
            }
        });

        // The observer is attached before initTasks, so the data this request produces reaches
        // updateTasks.
        mTaskViewModel.initTasks();

        // The ad is loaded ahead of time so a later claim tap does not start from an empty slot.
        AdSlot.getInstance(this, AdConstants.SLOT_ID_20).preloadAd();

        Events.reportTaskCenterShow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(0, R.anim.z);
    }

    private void addTitle(String title) {
        View titleView = LayoutInflater.from(this).inflate(R.layout.cn, mTaskContainer, false);
        ((TextView)titleView.findViewById(R.id.wh)).setText(title);
        mTaskContainer.addView(titleView);
    }

    /**
     * Writes the map key into task.key, which the click listener and the "checkin" tests rely on.
     * A null task adds no row.
     */
    private void addTask(String name, TaskReward task) {
        if (task == null) {
            return;
        }
        task.key = name;
        View taskView = LayoutInflater.from(this).inflate(R.layout.cm, mTaskContainer, false);

        ((TextView)taskView.findViewById(R.id.wf)).setText(task.getTitle());
        ((ImageView)taskView.findViewById(R.id.it)).setImageResource(task.getIconRes());

        TextView moneyText = taskView.findViewById(R.id.wg);
        // Cash rewards keep their fractional value. Other types are cast to int, so 50.0 shows as
        // +50.
        if (task.rewardType == 2) {
            moneyText.setText("+" + (task.rewardNum));
        } else {
            moneyText.setText("+" + ((int) task.rewardNum));
        }

        TextView dailyGoalView = taskView.findViewById(R.id.we);
        dailyGoalView.setText(getString(R.string.gc, task.currentTimes, task.targetTimes));

        TextView actionButton = taskView.findViewById(R.id.wd);
        actionButton.setTag(task);
        actionButton.setOnClickListener(mTaskClickListener);
        actionButton.setBackgroundResource(R.drawable.d_);

        // Zero-reward rows disable and hide the button, replace the amount with a fixed string and
        // hide the progress text and the extra view.
        if (task.isZeroReward()) {
            taskView.findViewById(R.id.is).setVisibility(View.VISIBLE);

            actionButton.setEnabled(false);
            actionButton.setVisibility(View.INVISIBLE);
            moneyText.setText(R.string.gb);

            dailyGoalView.setVisibility(View.GONE);

            taskView.findViewById(R.id.iu).setVisibility(View.GONE);
        } else {
            if (task.isFinished()) {
                actionButton.setEnabled(true);
                actionButton.setText(R.string.gp);
                // The check-in button gets no trailing icon. Other finished tasks get a 25 dp
                // icon, sized with setBounds because setCompoundDrawables draws at the drawable's
                // bounds.
                if (!"checkin".equals(task.key)) {
                    Drawable icon = getResources().getDrawable(R.drawable.l6);
                    int size = DisplayUtils.dpToPx(getApplicationContext(), 25.0F);
                    icon.setBounds(0, 0, size, size);
                    actionButton.setCompoundDrawables(null, null, icon, null);
                }
                actionButton.setTextColor(ContextCompat.getColor(this, R.color.cx));
            } else {
                actionButton.setEnabled(true);
                actionButton.setText(R.string.gr);
                actionButton.setTextColor(ContextCompat.getColor(this, R.color.ew));
                actionButton.setBackgroundResource(R.drawable.da);
            }
        }

        mTaskContainer.addView(taskView);
    }

    private RewardGroup mTaskListInfo;

    private void updateTasks() {
        // All rows are removed first, so repeated emissions never duplicate rows or titles.
        mTaskContainer.removeAllViews();
        if (mTaskListInfo.dailyRewards != null) {
            addTitle(getString(R.string.gj));

            // The entries are copied into a list so they can be sorted without touching the map.
            List<Map.Entry<String, TaskReward>> tasks = new ArrayList<>(mTaskListInfo.dailyRewards.entrySet());
            Collections.sort(tasks, new EntryValueComparator());
            for (Map.Entry<String, TaskReward> e : tasks) {
                // Tasks whose game is switched off in GameConfig are skipped, and keys outside the
                // known list always show.
                if (isFunctionOpen(e.getKey())) {
                    addTask(e.getKey(), e.getValue());
                }
            }
        }

        if (mTaskListInfo.seniorRewards != null) { // 按阶段排序
            addTitle(getString(R.string.go));

            List<Map.Entry<String, TaskReward>> tasks = new ArrayList<>(mTaskListInfo.seniorRewards.entrySet());
            Collections.sort(tasks, new EntryValueComparator());
            for (Map.Entry<String, TaskReward> e : tasks) {
                if (isFunctionOpen(e.getKey())) {
                    addTask(e.getKey(), e.getValue());
                }
            }
        }
    }

    /**
     * 处理功能开关
     */
    private boolean isFunctionOpen(String funcKey) {
        // The daily and cumulative keys of one game share a switch. Any other key, including
        // "checkin", is treated as open.
        switch (funcKey) {
            case "dailyAnswer":
            case "cumulativeAnswer":
                return GameConfig.isTypeAllowed("quiz");
            case "dailyCard":
            case "cumulativeCard":
                return GameConfig.isTypeAllowed("scratch");
            case "dailyEgg":
            case "cumulativeEgg":
                return GameConfig.isEggEnabled();
            case "dailyTicket":
                return GameConfig.isRaffleEnabled();
            case "dailyTurntable":
                return GameConfig.isTypeAllowed("spin");
            default:
                return true;
        }
    }

    @Override
    public void releaseAction() {
    }
}
