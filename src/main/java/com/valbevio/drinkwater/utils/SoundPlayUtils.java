package com.valbevio.drinkwater.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;

public class SoundPlayUtils {

    public static SoundPlayUtils soundPlayUtils;


    /**
     * Up to 4 streams each. Ring sounds use the system stream and the drink sound uses the music
     * stream.
     */
    public static SoundPool mSoundPlayer = new SoundPool(4, AudioManager.STREAM_SYSTEM, 100);
    public static SoundPool mSoundPlayer2 = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

    public static int DRINK_VOICE = 0;

    static Context mContext;

    /**
     * Loads only on the first call. Later calls return the same instance and keep the first
     * context.
     */
    public static SoundPlayUtils init(Context context) {
        if (soundPlayUtils == null) {
            soundPlayUtils = new SoundPlayUtils();
            mContext = context;

            // load is asynchronous. Playing an ID before its load completes produces no sound.
            mSoundPlayer.load(context, R.raw.ring_1, 1);
            mSoundPlayer.load(mContext, R.raw.ring_2, 1);
            mSoundPlayer.load(mContext, R.raw.ring_3, 1);
            mSoundPlayer.load(mContext, R.raw.ring_4, 1);
            mSoundPlayer.load(mContext, R.raw.ring_5, 1);
            mSoundPlayer.load(mContext, R.raw.ring_6, 1);
            mSoundPlayer.load(mContext, R.raw.ring_6, 1);


            DRINK_VOICE = mSoundPlayer2.load(mContext, R.raw.drink, 1);

            mSoundPlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    System.out.println("setOnLoadCompleteListener = " + i + "  " + i1);
                }
            });

        }

        return soundPlayUtils;
    }

    /**
     * ringId is a sound ID returned by load on mSoundPlayer, not an R.raw id. Arguments mean full
     * volume, priority 1, no repeat and normal rate.
     */
    public static void play(int ringId) {
        mSoundPlayer.play(ringId, 1, 1, 1, 0, 1);
    }

    public static void playMusic(int ringId){
        ThreadUtils.start(()->{
            // When "yinxiao_open" is unset, the default of 1 counts as enabled.
            if (DataShare.getValue("yinxiao_open",1) == 1){
                mSoundPlayer2.play(ringId, 1, 1, 1, 0, 1);
            }
        });


    }
}
