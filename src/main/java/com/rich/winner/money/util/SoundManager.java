package com.rich.winner.money.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import androidx.annotation.RawRes;

import com.mw.borntobe.rich.R;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.prefs.GameConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Background music, one looping effect per screen (the quiz clock, the spinning wheel) and short
 * effect sounds. Nothing plays while the sound setting (GameConfig.isSboEnabled) is off.
 */
public class SoundManager {
    private final Context mContext;
    private final SoundPool mSoundPool;
    private MediaPlayer mBgmPlayer;
    private MediaPlayer mEffectPlayer;
    private final Map<Integer, Integer> mSamples = new HashMap<>();
    private final Set<Integer> mLoaded = new HashSet<>();

    private SoundManager() {
        mContext = MyApplication.getInstance().getApplicationContext();
        mSoundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        mSoundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                mLoaded.add(sampleId);
                pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
    }

    private static class Holder {
        private static final SoundManager INSTANCE = new SoundManager();
    }

    public static SoundManager getInstance() {
        return Holder.INSTANCE;
    }

    public void playBackgroundMusic() {
        if (!GameConfig.isSboEnabled()) {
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
    public void play() {
        playEffect(R.raw.mw_tick, true);
    }

    public void pause() {
        if (mEffectPlayer != null && mEffectPlayer.isPlaying()) {
            mEffectPlayer.pause();
        }
    }

    public void resume() {
        if (mEffectPlayer != null && !mEffectPlayer.isPlaying() && GameConfig.isSboEnabled()) {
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

    public void playSound1() {
        playShort(R.raw.mw_s1);
    }

    public void playSound2() {
        playShort(R.raw.mw_s2);
    }

    public void playSound3() {
        playShort(R.raw.mw_s3);
    }

    public void playSound4() {
        playShort(R.raw.mw_s4);
    }

    public void playSound5() {
        playShort(R.raw.mw_s5);
    }

    /**
     * The spinning wheel, until pause.
     */
    public void playSound7() {
        playEffect(R.raw.mw_s7, true);
    }

    private void playEffect(@RawRes int resId, boolean looping) {
        release();
        if (!GameConfig.isSboEnabled()) {
            return;
        }
        mEffectPlayer = MediaPlayer.create(mContext, resId);
        if (mEffectPlayer != null) {
            mEffectPlayer.setLooping(looping);
            mEffectPlayer.start();
        }
    }

    /**
     * A clip is loaded on its first use and played once loaded; later uses play it at once.
     */
    private void playShort(@RawRes int resId) {
        if (!GameConfig.isSboEnabled()) {
            return;
        }
        Integer sampleId = mSamples.get(resId);
        if (sampleId == null) {
            mSamples.put(resId, mSoundPool.load(mContext, resId, 1));
        } else if (mLoaded.contains(sampleId)) {
            mSoundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
        }
    }
}
