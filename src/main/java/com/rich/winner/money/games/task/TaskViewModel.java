/*
 * Thin view model that hands every call to the CheckinStore singleton. It returns the store's
 * LiveData as the task list and routes both the load request and the post-claim update through the
 * store.
 */
package com.rich.winner.money.games.task;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.rich.winner.money.games.account.CheckinStore;
import com.rich.winner.money.http.bean.NextRewardResponse;
import com.rich.winner.money.http.bean.RewardGroup;

public class TaskViewModel extends ViewModel {

    public MutableLiveData<RewardGroup> getTaskListLiveData() {
        return CheckinStore.getInstance().getCheckinData();
    }

    public void initTasks() {
        CheckinStore.getInstance().requestCheckin();
    }

    public void updateAfterGotReward(NextRewardResponse result) {
        CheckinStore.getInstance().applyTaskUpdate(result);
    }
}
