/*
 * Keeps the reward task group in one shared LiveData and changes it in place. requestCheckin
 * fetches the group through ApiRequest, adjusts its "checkin" daily entry and then publishes it.
 * claimCheckin, incrementTaskCount and applyTaskUpdate read the stored value, mutate its
 * TaskReward objects and call setValue with the same object so observers are notified. These three
 * return early while no group is stored. handleCheckinResult and incrementTaskCount post
 * EventMessage(26) on the default EventBus when their conditions are met.
 */
package com.rich.winner.money.games.account;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.rich.winner.money.MyApplication;
import com.rich.winner.money.event.EventMessage;
import com.rich.winner.money.net.ApiRequest;
import com.rich.winner.money.net.ApiResponse;
import com.rich.winner.money.net.ResultCallback;
import com.rich.winner.money.net.ResultUtil;
import com.rich.winner.money.http.bean.NextRewardResponse;
import com.rich.winner.money.http.bean.RewardGroup;
import com.rich.winner.money.http.bean.TaskReward;
import com.rich.winner.money.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class CheckinStore {

    // 签到任务数据
    private MutableLiveData<RewardGroup> checkinData;

    /**
     * The JVM initializes this holder, and with it the single instance, on the first getInstance
     * call.
     */
    private static class CheckinStoreHolder {
        private static final CheckinStore INSTANCE = new CheckinStore();
    }

    public static CheckinStore getInstance() {
        return CheckinStoreHolder.INSTANCE;
    }

    private CheckinStore() {
    }

    /**
     * 获取签到 LiveData 对象
     *
     * @return MutableLiveData<RewardGroup> 签到数据
     */
    public MutableLiveData<RewardGroup> getCheckinData() {
        // Created on first access and reused afterwards, so every caller observes the same object.
        if (checkinData == null) {
            checkinData = new MutableLiveData<>();
        }
        return checkinData;
    }

    /**
     * 请求用户签到
     */
    public void requestCheckin() {
        // The callback's onResult hands the raw response to ResultUtil.dispatchResult together
        // with the callback itself.
        ApiRequest.enqueue(ApiRequest.getService().getTaskRewards(), new ResultCallback<RewardGroup>() {
            @Override
            public void onSuccess(@Nullable RewardGroup result) {
                // A null result leaves the stored value untouched.
                if (result != null) {
                    // The group is adjusted before setValue, so observers never see the unadjusted
                    // checkin entry.
                    handleCheckinResult(result);
                    getCheckinData().setValue(result);
                }
            }

            @Override
            public void onError(@Nullable Throwable t) {
                // Errors go to AppUtils.handleError with the application context, and the stored
                // value is not changed.
                AppUtils.handleError(MyApplication.getInstance(), t);
            }

            @Override
            public void onResult(ApiResponse response) {
                ResultUtil.dispatchResult(this, response);
            }
        });
    }

    /**
     * 领取用户签到
     */
    public void claimCheckin() {
        // This needs a stored group with a "checkin" daily entry. Without one it returns and
        // publishes nothing.
        RewardGroup checkinTasks = getCheckinData().getValue();
        if (checkinTasks == null || checkinTasks.dailyRewards == null) {
            return;
        }

        TaskReward checkin = checkinTasks.dailyRewards.get("checkin");
        if (checkin == null) {
            return;
        }
        
        checkin.resetReward();
        // The same object is set again. LiveData still notifies observers, which is how the
        // in-place reset becomes visible.
        getCheckinData().setValue(checkinTasks);
    }

    // 处理签到请求返回的数据
    private void handleCheckinResult(RewardGroup result) {
        if (result == null) {
            return;
        }

        Map<String, TaskReward> dailyRewards = result.dailyRewards;
        if (dailyRewards == null) {
            return;
        }

        TaskReward checkin = dailyRewards.get("checkin");
        if (checkin == null) {
            return;
        }

        // stage becomes 1 for every result that has a checkin entry, before either branch runs.
        checkin.stage = 1;
        // With targetTimes 1 and currentTimes 0 this branch marks the task completed and posts the
        // event. With currentTimes 1 the else branch resets the reward only if isFinished is true.
        if (checkin.targetTimes > checkin.currentTimes) {
            checkin.markCompleted();
            EventBus.getDefault().post(new EventMessage(26));
        } else if (checkin.isFinished()) {
            checkin.resetReward();
        }
    }


    /**
     * 增加任务已完成的次数，达到目标次数时发送事件
     */
    public void incrementTaskCount(String taskKey) {
        RewardGroup tasks = getCheckinData().getValue();
        // All three must be present, so a missing seniorRewards map also stops daily tasks from
        // being counted.
        if (tasks == null || tasks.dailyRewards == null || tasks.seniorRewards == null){
            return;
        }

        if (tasks.dailyRewards.containsKey(taskKey)) {
            TaskReward taskReward = tasks.dailyRewards.get(taskKey);
            // Daily tasks with a zero reward are not counted. Senior tasks have no such check.
            if (taskReward != null && !taskReward.isZeroReward()) {
                taskReward.currentTimes += 1;
                // The test is >=, so after the target is reached each further increment posts
                // again. With targetTimes 3, both count 3 and count 4 post.
                if (taskReward.currentTimes >= taskReward.targetTimes) {
                    EventBus.getDefault().post(new EventMessage(26));
                }
            }
        }

        if (tasks.seniorRewards.containsKey(taskKey)) {
            TaskReward taskReward = tasks.seniorRewards.get(taskKey);
            if (taskReward != null) {
                taskReward.currentTimes += 1;
                if (taskReward.currentTimes >= taskReward.targetTimes) {
                    EventBus.getDefault().post(new EventMessage(26));
                }
            }
        }

        // The group is published even when the key matched no task.
        getCheckinData().setValue(tasks);
    }

    /**
     * 更新任务的下一次奖励数据
     */
    public void applyTaskUpdate(NextRewardResponse nextReward) {
        RewardGroup tasks = getCheckinData().getValue();
        if (tasks == null) {
            return;
        }

        TaskReward currentReward = null;
        // The key is nextReward.message. dailyRewards is searched first, and seniorRewards only
        // when daily lacks the key.
        if (tasks.dailyRewards != null && tasks.dailyRewards.containsKey(nextReward.message)) {
            currentReward = tasks.dailyRewards.get(nextReward.message);
        } else {
            if (tasks.seniorRewards != null && tasks.seniorRewards.containsKey(nextReward.message)) {
                currentReward = tasks.seniorRewards.get(nextReward.message);
            }
        }
        if (currentReward == null) {
            return;
        }

        if (nextReward.nextReward == null) {
            return;
        }

        // A smaller next reward carries surplus progress over. currentTimes 5 with targetTimes 3
        // becomes 2, while 2 with targetTimes 3 gives -1, which is clamped to 0.
        if (nextReward.nextReward.rewardNum < currentReward.rewardNum) {
            currentReward.currentTimes -= currentReward.targetTimes;
            if (currentReward.currentTimes < 0) {
                currentReward.currentTimes = 0;
            }
        }

        // The next stage's target, amount and type replace the current ones and level rises by one
        // before the group is republished.
        currentReward.targetTimes = nextReward.nextReward.targetTimes;
        currentReward.rewardNum = nextReward.nextReward.rewardNum;
        currentReward.rewardType = nextReward.nextReward.rewardType;
        currentReward.level += 1;
        getCheckinData().setValue(tasks);
    }
}
