/*
 * Process-wide holder of the raffle ticket list and the per-type price table. The list lives in a
 * MutableLiveData that TicketViewModel also reads and writes. The mutators here edit list items in
 * place and then set the same list again, so observers are notified. The price table starts with
 * four built-in types and can be replaced by setTicketConfigs.
 */
package com.rich.winner.money.games.ticket;

import androidx.lifecycle.MutableLiveData;

import com.rich.winner.money.http.bean.TicketInfo;
import com.rich.winner.money.http.bean.TicketInfoBean;
import com.rich.winner.money.http.bean.TicketRewardBean;

import java.util.ArrayList;
import java.util.List;

public class TicketDispatcher {

    private MutableLiveData<List<TicketInfoBean>> liveData = new MutableLiveData<>();

    private List<TicketInfo> ticketInfos;

    /**
     * The instance is created when Holder is first loaded, which JVM class initialisation makes
     * happen once.
     */
    public static TicketDispatcher getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Only tickets with a positive prizeTime are eligible, and only the first eligible ticket of
     * the reward's type gets the new count and free-ticket time. The value is set again even when
     * nothing matched, and setValue must run on the main thread.
     */
    public void applyReward(TicketRewardBean bean){
        List<TicketInfoBean> ticketList = getLiveData().getValue();
        if(ticketList == null){
            return;
        }
        for(int i=0;i<ticketList.size();i++){
            TicketInfoBean ticket = ticketList.get(i);
            if(ticket.prizeTime <= 0) {
                continue;
            }
            if(ticket.ticketType == bean.ticketType){
                ticket.tickets = bean.tickets;
                ticket.getFreeTicketTime = bean.freeTicketTime;
                break;
            }
        }
        getLiveData().setValue(ticketList);
    }

    public MutableLiveData<List<TicketInfoBean>> getLiveData() {
        return liveData;
    }

    /**
     * Built-in defaults for types 1 to 4: for example, type 1 costs 10000 and pays 1, and type 4
     * costs 30000 and pays 1000.
     */
    private TicketDispatcher() {
        ticketInfos = new ArrayList<>();
        for(int i = 1;i<=4;i++){
            TicketInfo ticketInfo = new TicketInfo();
            ticketInfo.ticketType = i;
            if(i == 1){
                ticketInfo.money = 1;
                ticketInfo.cost = 10000;
            }else if(i == 2){
                ticketInfo.money = 100;
                ticketInfo.cost = 20000;
            }else if(i == 3){
                ticketInfo.money = 500;
                ticketInfo.cost = 25000;
            }else if(i == 4){
                ticketInfo.money = 1000;
                ticketInfo.cost = 30000;
            }
            ticketInfos.add(ticketInfo);
        }
    }

    /**
     * Returns the cost of the first config with the given type, or 20000 if none matches; with the
     * defaults, type 3 gives 25000 and type 7 gives 20000.
     */
    public int getTicketCost(int type){
        if(ticketInfos == null){
            return 20000;
        }
        for(int i=0;i<ticketInfos.size();i++){
            if(ticketInfos.get(i).ticketType == type){
                return ticketInfos.get(i).cost;
            }
        }
        return 20000;
    }

    /**
     * Adds to the count of the first active ticket of that type rather than replacing it, with the
     * same skip rules as applyReward.
     */
    public void addTickets(int type, int tickets){
        List<TicketInfoBean> ticketList = getLiveData().getValue();
        if(ticketList == null){
            return;
        }
        for(int i=0;i<ticketList.size();i++){
            TicketInfoBean ticket = ticketList.get(i);
            if(ticket.prizeTime <= 0) {
                continue;
            }
            if(ticket.ticketType == type){
                ticket.tickets += tickets;
                break;
            }
        }
        getLiveData().setValue(ticketList);
    }

    /**
     * The list is copied, so later changes to the caller's list do not affect cost or money
     * lookups.
     */
    public void setTicketConfigs(List<TicketInfo> ticketConfigs) {
        ticketInfos = new ArrayList<>(ticketConfigs);
    }

    private static class Holder{
        private static final TicketDispatcher INSTANCE = new TicketDispatcher();
    }

    /**
     * Uses the same lookup as getTicketCost with a fallback of 1; with the defaults, type 2 gives
     * 100.
     */
    public int getTicketMoney(int type) {
        if(ticketInfos == null){
            return 1;
        }
        for(int i=0;i<ticketInfos.size();i++){
            if(ticketInfos.get(i).ticketType == type){
                return ticketInfos.get(i).money;
            }
        }
        return 1;
    }

    /**
     * Zeroing every prizeTime makes applyReward and addTickets skip all tickets, and
     * TicketViewModel stops counting them down.
     */
    public void clearPrizeTimes() {
        List<TicketInfoBean> ticketList = getLiveData().getValue();
        if(ticketList == null){
            return;
        }
        for(int i=0;i<ticketList.size();i++){
            TicketInfoBean ticket = ticketList.get(i);
            ticket.prizeTime = 0;
        }
        getLiveData().setValue(ticketList);
    }
}
