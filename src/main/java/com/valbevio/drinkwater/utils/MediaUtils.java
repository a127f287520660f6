package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Static holder for a single MediaPlayer. The SENCE values and sence are only stored here and
 * never read back.
 */
public class MediaUtils {
    final public static int SENCE_MAIN = 1;
    final public static int SENCE_SLEEP = 2;

    private static long mLastTime = -1L;
    private static long mPastTime;

    private static int sence = 1;

    private static MediaPlayer mPlayer;

    public static void init(Context context){
    }

    public static void setSence(int sn){
        sence = sn;
    }

    /**
     * path is parsed as a Uri. If MediaPlayer.create returns null, the next call throws and the
     * catch below only logs it.
     */
    public static void playSound(Context context, String path) {
        LogUtils.d("playSound  = " + ",path = " + path);
        try {
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = MediaPlayer.create(context, Uri.parse(path));
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setLooping(false);
            mPlayer.start();
            mPlayer.setVolume(1.0F, 1.0F);
        } catch (Exception e) {
            LogUtils.d("playSound exception = " + e.toString() + ",path = " + path);
        }
    }

    /**
     * 释放播放声音的资源
     */
    public static void release() {
        // Stop and release run on a pool thread, so the player may still exist for a moment after
        // release() returns.
        final MediaPlayer player = mPlayer;
        mPlayer = null;
        ThreadUtils.start(()->{
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
