package com.rich.winner.money.util;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.RawRes;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.prefs.GameConfig;

/**
 * Background music, one looping effect per screen (the quiz clock, the spinning wheel) and short
 * effect sounds. Nothing plays while the sound setting (GameConfig.isSoundEnabled) is off.
 */
public class SoundManager {
    private final Context mContext;
    private MediaPlayer mBgmPlayer;
    private MediaPlayer mEffectPlayer;

    private SoundManager() {
        mContext = MyApplication.getInstance().getApplicationContext();
    }

    private static class Holder {
        private static final SoundManager INSTANCE = new SoundManager();
    }

    public static SoundManager getInstance() {
        return Holder.INSTANCE;
    }

    public void playBackgroundMusic() {
        if (!GameConfig.isSoundEnabled()) {
            return;
        }
        if (mBgmPlayer == null) {
            mBgmPlayer = MediaPlayer.create(mContext, R.raw.mw_bgm);
            if (mBgmPlayer == null) {
                return;
            }
            mBgmPlayer.setLooping(true);
        }
        if (!mBgmPlayer.isPlaying()) {
            mBgmPlayer.start();
        }
    }

    public void pauseBgm() {
        if (mBgmPlayer != null && mBgmPlayer.isPlaying()) {
            mBgmPlayer.pause();
        }
    }

    /**
     * Starts the quiz clock from its beginning, looping until pause or release.
     */
    public void playClockSound() {
        playLoop(R.raw.mw_tick);
    }

    public void pause() {
        if (mEffectPlayer != null && mEffectPlayer.isPlaying()) {
            mEffectPlayer.pause();
        }
    }

    public void resume() {
        if (mEffectPlayer != null && !mEffectPlayer.isPlaying() && GameConfig.isSoundEnabled()) {
            mEffectPlayer.start();
        }
    }

    public void release() {
        if (mEffectPlayer != null) {
            mEffectPlayer.release();
            mEffectPlayer = null;
        }
    }

    public void playClickSound() {
        playShort(R.raw.mw_click);
    }

    public void playFlySound() {
        playShort(R.raw.mw_fly);
    }

    public void playCorrectSound() {
        playShort(R.raw.mw_s1);
    }

    public void playWrongSound() {
        playShort(R.raw.mw_s2);
    }

    public void playCollectSound() {
        playShort(R.raw.mw_s3);
    }

    public void playPrizeSound() {
        playShort(R.raw.mw_s4);
    }

    public void playSmashSound() {
        playShort(R.raw.mw_s5);
    }

    /**
     * The spinning wheel, until pause.
     */
    public void playWheelSound() {
        playLoop(R.raw.mw_s7);
    }

    /**
     * The screen's looping effect, in place of the one before, until pause or release.
     */
    private void playLoop(@RawRes int resId) {
        release();
        if (!GameConfig.isSoundEnabled()) {
            return;
        }
        mEffectPlayer = MediaPlayer.create(mContext, resId);
        if (mEffectPlayer != null) {
            mEffectPlayer.setLooping(true);
            mEffectPlayer.start();
        }
    }

    /**
     * Each clip gets its own player, released when the clip ends.
     */
    private void playShort(@RawRes int resId) {
        if (!GameConfig.isSoundEnabled()) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(mContext, resId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
