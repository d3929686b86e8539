/*
 * While registered on the application context, listens for the audio-becoming-noisy broadcast and
 * for headset plug changes, and drives the selected StationItem from them. Becoming noisy stops
 * the station, and plugging a headset in starts it if nothing is playing. The isRegistered flag
 * makes repeated register and unregister calls do nothing extra.
 */
package solnoto.fm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import solnoto.fm.App;
import solnoto.fm.model.StationItem;
import solnoto.fm.tools.Logger;

/**
 * "Становится шумно"
 * Используется для остановки проигрывания трека,
 * когда гарнитура (проводная или bluetooth) цикловатно отключается от устройства,
 * либо при отключении bluetooth гарнитуры по команде с устройства.
 */
public class NoiseBroadcastReceiver extends BroadcastReceiver {
    /**
     * Blocks a second registration and the unregistering of a receiver that is not registered. It
     * drops back to false when registerReceiver throws.
     */
    private boolean isRegistered = false;
    private boolean headsetConnected = false;

    MusicService service;
    public NoiseBroadcastReceiver(MusicService service){
        this.service =service;
    }

    public void register() {
        try {
            if (!isRegistered) {
                IntentFilter intentFilter = new IntentFilter();

                intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                    intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
                }else{
                    intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
                }
                App.getContext().registerReceiver(this, intentFilter);
                isRegistered = true;
            }
        }catch (Exception ex){
            Logger.e(ex);
            isRegistered = false;
        }
    }

    public void unregister() {
        try {
            if (isRegistered) {
                App.getContext().unregisterReceiver(this);
                isRegistered = false;
            }
        }catch (Exception ex){
            Logger.e(ex);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(service != null) {
            Logger.d("NoiseBroadcastReceiver getAction - " + intent.getAction());
            try {
                // Headset plug is a sticky broadcast, so registering replays the current plug
                // state at once. That replay is skipped, so registering never starts playback on
                // its own.
                if (!isInitialStickyBroadcast()) {
                    if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                        // When nothing is playing, AudioFocusHelper's necessary-action flag is
                        // cleared before the station is stopped.
                        if (!service.isStarted()) {
                            AudioFocusHelper.setNecessaryAction(false);
                        }
                        if (StationItem.selectedStationItem != null)
                            StationItem.selectedStationItem.stopPlayStation();
                    }

                    if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                        // -1 is used when the extra is missing, and it matches neither plugged nor
                        // unplugged.
                        int state = intent.getIntExtra("state", -1);
                        Logger.d("NoiseBroadcastReceiver state - " + state);
                        // state 1 means the headset was plugged in
                        if (state == 1 && !service.isStarted() && StationItem.selectedStationItem != null)
                            StationItem.selectedStationItem.startPlayStation();
                    }
                }
            }catch (Exception ex){
                Logger.e(ex);
            }
        }
    }
}
