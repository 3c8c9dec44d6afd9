/*
 * Watches system settings and reports the music stream volume, as a percentage of its maximum, to
 * a listener. start() first calls stop() so an earlier registration is replaced. It then registers
 * a ContentObserver on Settings.System.CONTENT_URI, including descendant URIs. stop() unregisters
 * that observer and does nothing if none is registered. The observer remembers the last volume it
 * saw, so settings changes that leave the volume the same trigger no callback.
 */
package com.belbelix.sdk.mraid.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public class AudioVolumeObserver {

    private final Context context;
    private AudioVolumeContentObserver audioVolumeContentObserver;

    public AudioVolumeObserver(Context applicationContext) {
        this.context = applicationContext;
    }


    public void start(final OnAudioVolumeChangedListener listener) {
        stop();

        // Handler() binds to the calling thread's Looper, so onChange runs on that thread. start()
        // therefore needs a thread that has a Looper.
        final Handler handler = new Handler();

        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioVolumeContentObserver =
                    new AudioVolumeContentObserver(handler, audioManager, AudioManager.STREAM_MUSIC, listener);

            context.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, audioVolumeContentObserver);
        } else {
            // Without an AudioManager, nothing is registered and the listener gets -1.0f once.
            listener.onAudioVolumeChanged(-1.0f);
        }
    }


    public void stop() {
        if (audioVolumeContentObserver == null) {
            return;
        }

        context.getContentResolver().unregisterContentObserver(audioVolumeContentObserver);
        audioVolumeContentObserver = null;
    }


    public interface OnAudioVolumeChangedListener {

        void onAudioVolumeChanged(float volumePercentage);

    }


    static class AudioVolumeContentObserver extends ContentObserver {

        private final AudioManager audioManager;
        private final int audioType;
        private final OnAudioVolumeChangedListener listener;

        private int lastVolume;
        private int maxVolume;


        public AudioVolumeContentObserver(Handler handler, AudioManager audioManager, int audioType,
                                          OnAudioVolumeChangedListener listener) {

            super(handler);
            this.audioManager = audioManager;
            this.audioType = audioType;
            this.listener = listener;

            // This baseline is read at registration time, so the first callback comes only after a
            // real volume change. maxVolume is also read only once, here.
            lastVolume = this.audioManager.getStreamVolume(this.audioType);
            maxVolume = this.audioManager.getStreamMaxVolume(this.audioType);
        }

        @Override
        public void onChange(boolean selfChange) {
            final int currentVolume = audioManager.getStreamVolume(audioType);

            if (currentVolume != lastVolume) {
                lastVolume = currentVolume;

                // For example, a current volume of 7 with a maximum of 15 gives 46.67.
                float percentage = ((float) currentVolume / (float) maxVolume) * 100.0f;
                // The clamp covers a current volume above the maximum captured in the constructor.
                if (percentage > 100.0f) percentage = 100.0f;

                listener.onAudioVolumeChanged(percentage);
            }
        }

    }


}
