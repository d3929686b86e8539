/*
 * Plays a short tone on the alarm stream or the default notification ringtone; both methods
 * swallow failures, so callers never see an exception from playback.
 */
package com.dranevik.sdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;

public class Sounds {

    public static final int DURATION_DEFAULT = 500;
    public static final int VOLUME_DEFAULT = 100;

    public static final void beep() {
        ToneGenerator toneGenerator = null;
        try {
            // ToneGenerator volume runs from 0 to 100, so VOLUME_DEFAULT is the maximum.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, VOLUME_DEFAULT);
            toneGenerator.startTone(93, DURATION_DEFAULT);
        } catch (RuntimeException e) {
            // continue & don't play sound
            return;
        } finally {
            // finally runs even after the catch returns, so beep always blocks the caller for
            // about 500 ms, matching DURATION_DEFAULT.
            try {
                // let the tone finish before stopping it
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }

            if(toneGenerator != null) {
                toneGenerator.stopTone();
                // release frees the generator's native resources once the tone is stopped.
                toneGenerator.release();
            }
        }
    }

    public static void playDefaultRingtone(Context ctx) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ctx, notification);
            // Failures are ignored and no sound plays.
            r.play();
        } catch (Exception e) {
        }
    }

}
