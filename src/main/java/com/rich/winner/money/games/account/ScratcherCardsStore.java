/*
 * Holds one shared LiveData of scratcher card details, created together with the store, so every
 * getInstance caller reads and writes the same holder. The store does no loading or updating
 * itself.
 */
package com.rich.winner.money.games.account;

import androidx.lifecycle.MutableLiveData;

import com.rich.winner.money.http.bean.ScratcherCardsInfo;

import java.util.List;

public class ScratcherCardsStore {

    // Scratcher cards data
    private MutableLiveData<List<ScratcherCardsInfo.ScratcherDetailBean>> scratcherCards = new MutableLiveData<>();

    /**
     * Initialized on the first getInstance call.
     */
    private static class ScratcherCardsHolder {
        private static final ScratcherCardsStore INSTANCE = new ScratcherCardsStore();
    }

    public static ScratcherCardsStore getInstance() {
        return ScratcherCardsHolder.INSTANCE;
    }

    private ScratcherCardsStore() {
    }

    /**
     * Get scratcher cards data
     */
    public MutableLiveData<List<ScratcherCardsInfo.ScratcherDetailBean>> getScratcherCards() {
        return scratcherCards;
    }
}
