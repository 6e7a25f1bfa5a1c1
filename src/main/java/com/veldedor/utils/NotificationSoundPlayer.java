package com.veldedor.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.daba.drivers.R;

/**
 * Process-wide singleton that loops a beep through a SoundPool limited to one stream.
 */
public class NotificationSoundPlayer {

    private static NotificationSoundPlayer instance;

    private boolean loaded;
    private boolean playing;

    private int beepStreamId;
    private int beepSoundId;

    private SoundPool soundPool;

    /**
     * Private constructor to prevent external instantiation.
     *
     * @param context A Context object.
     */
    private NotificationSoundPlayer(Context context) {//prevent external instantiation
        loadSounds(context);
    }

    /**
     * Get singleton instance of NotificationSoundPlayer class.
     *
     * @param context A Context object.
     * @return A NotificationSoundPlayer object.
     */
    public static NotificationSoundPlayer getInstance(Context context) {
        // Not synchronized, so concurrent first calls from different threads could each build an
        // instance. Only the first context is used for loading.
        if (instance == null)
            instance = new NotificationSoundPlayer(context);
        return instance;
    }

    /**
     * Load sounds from res/raw directory.
     *
     * @param context A Context object.
     */
    private void loadSounds(Context context) {
        // Guard so sounds are loaded only once per SoundPool.
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes attrs = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setMaxStreams(1)
                        .setAudioAttributes(attrs)
                        .build();
                soundPool
                        .setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                                       int status) {
                                // Set for any completed sample, whatever its status. It also turns
                                // true when either of the two loads finishes first.
                                loaded = true;
                            }
                        });
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
                soundPool
                        .setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                                       int status) {
                                loaded = true;
                            }
                        });
            }
            // Only the beep id is kept. The second sample is loaded into the pool but its id is
            // discarded.
            beepSoundId = soundPool.load(context, R.raw.beep, 1);
            soundPool.load(context, R.raw.driver_notify_before_pickup, 1);
        }
    }

    /**
     * Play the beep sound
     */
    public void play() {
        // Does nothing until a load has completed, so an early call is silently dropped rather
        // than queued.
        if (loaded && !playing) {
            // Loop count -1 repeats until stopped. Rate 0.5 plays at half speed, at full volume on
            // both channels.
            beepStreamId = soundPool.play(beepSoundId, 1.0f, 1.0f, 1, -1, 0.5f);
            // The playing flag prevents stacking loops, since the pool allows only one stream. It
            // is set only when a stream started (play answers 0 for a sample still loading).
            playing = beepStreamId != 0;
        }
    }

    /**
     * Stop the beep sound
     */
    public void stop(Context context) {
        if (playing) {
            soundPool.stop(beepStreamId);
            // The beep is loaded again after stopping, replacing the old sample and beepSoundId with
            // the new sample id.
            soundPool.unload(beepSoundId);
            beepSoundId = soundPool.load(context, R.raw.beep, 1);
            playing = false;
        }
    }
}
