/*
 * A process-wide singleton that calls every registered TickListener about once a second from the
 * timer's callback. Ticks begin only after restartTimer, which replaces any running timer with an
 * hour-long CountDownTimer that starts itself again when it finishes, so ticks continue until
 * reset. reset stops the timer and removes all listeners.
 */
package com.rich.winner.money.games;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定时器，定期间隔时间后，回调onTick方法进行外部监听器操作
 */
public class CountDownTicker {

    private CountDownTimer timer;
    private List<TickListener> listeners = new ArrayList<>();

    public static CountDownTicker getInstance() {
        return CountDownTicker.InstanceHolder.INSTANCE;
    }

    private void notifyListeners() {
        for (TickListener listener : listeners) {
            listener.onTick();
        }
    }

    public void restartTimer() {
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        // An hour of 3600000 ms at 1000 ms intervals gives about 3600 ticks before onFinish starts
        // a new timer.
        timer = new CountDownTimer(3600000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                notifyListeners();
            }

            @Override
            public void onFinish() {
                restartTimer();
            }
        };
        timer.start();
    }

    private static class InstanceHolder {
        private static CountDownTicker INSTANCE = new CountDownTicker();
    }

    private CountDownTicker() {

    }

    /**
     * Duplicates are not filtered, so adding the same listener twice makes it run twice per tick.
     */
    public void addListeners(TickListener... listener) {
        listeners.addAll(Arrays.asList(listener));
    }

    public void reset(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        listeners.clear();
    }

    public interface TickListener {
        void onTick();
    }
}
