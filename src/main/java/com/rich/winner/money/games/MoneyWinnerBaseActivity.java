/*
 * Registers each activity with the default EventBus on create and unregisters it on destroy, so
 * subclasses receive posted events on the main thread. handleEvents subscribes to Object, which
 * gives the class the subscriber method EventBus requires at registration and matches any posted
 * event type; here it does nothing.
 */
package com.rich.winner.money.games;

import android.os.Bundle;

import com.rich.winner.commonlibs.widget.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 使用EventBus的Activity基类
 */
public abstract class MoneyWinnerBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvents(Object event) {
        //dispatch receiver function
    }
}
