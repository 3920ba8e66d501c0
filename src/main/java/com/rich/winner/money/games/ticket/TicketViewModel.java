/*
 * Counts down the raffle tickets' timers on each CountDownTicker tick. It keeps no list of its
 * own: it reads and writes the LiveData held by TicketDispatcher. The only state it holds is the
 * elapsedRealtime base from which whole seconds are measured.
 */
package com.rich.winner.money.games.ticket;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.rich.winner.money.games.CountDownTicker;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.prefs.GamePrefs;

import java.util.List;

public class TicketViewModel  extends ViewModel implements CountDownTicker.TickListener {

    /**
     * Zero means no list has been set yet, and updateRaffleTime does nothing until then.
     */
    public long elapsedRealTime = 0;

    public MutableLiveData<List<TicketInfoBean>> getRaffleLiveData(){
        return TicketDispatcher.getInstance().getLiveData();
    }

    @Override
    public void onTick() {
        updateRaffleTime();
    }

    public void setTicketList(List<TicketInfoBean> tickets) {
        TicketDispatcher.getInstance().getLiveData().setValue(tickets);
        elapsedRealTime = SystemClock.elapsedRealtime();
    }

    public void updateRaffleTime(){
        if(elapsedRealTime == 0){
            return;
        }
        // Whole seconds since the last update. The base moves on by those seconds only, so the
        // remainder counts in the next tick; for example, 1999 ms gives 1 s and keeps 999 ms.
        long interval = (SystemClock.elapsedRealtime() - elapsedRealTime) / 1000;
        elapsedRealTime += interval * 1000;
        List<TicketInfoBean> tickets = getRaffleLiveData().getValue();
        if(tickets == null){
            return;
        }
        for(int i=0;i<tickets.size();i++){
            TicketInfoBean ticket = tickets.get(i);
            // Only tickets still counting down are touched. A prizeTime that lands exactly on zero
            // becomes -1, so 3 minus 3 ends at -1, the same as 2 minus 3.
            if(ticket.prizeTime > 0){
                ticket.prizeTime -= interval;
                if(ticket.prizeTime == 0){
                    ticket.prizeTime = -1;
                }

                // After a return from a game, the free-ticket timer still counts down but never
                // marks the ticket selected. Otherwise the ticket is selected on the tick that
                // takes the timer from positive to zero or below.
                if(GamePrefs.isReturnedFromGame()){
                    ticket.getFreeTicketTime -= interval;
                }else {
                    long lastGetTime = ticket.getFreeTicketTime;
                    ticket.getFreeTicketTime -= interval;
                    if (lastGetTime > 0 && ticket.getFreeTicketTime <= 0) {
                        ticket.selected = true;
                    }
                }
            }
        }
        getRaffleLiveData().setValue(tickets);
    }
}
