/*
 * Requests long-term music audio focus for MusicService and reacts to focus changes by stopping or
 * restarting the selected station through StationItem. A transient loss stops playback and sets a
 * static flag; a later gain restarts only when that flag is set, while a permanent loss stops
 * playback, clears the flag and marks focus as not held so the next requestFocus asks the system
 * again.
 */
package solnoto.fm.service;

import android.content.Context;
import android.media.AudioManager;

import solnoto.fm.model.StationItem;
import solnoto.fm.tools.Logger;

/**
 * Requests audio focus and stops or resumes the selected station on focus changes.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Static, so the pending-resume state is shared by every instance and can be set from outside
     * through setNecessaryAction.
     */
    private static boolean necessaryAction = false;
    private boolean isGranted = false;

    AudioManager audioManager;
    AacMusicPlayer mMediaPlayer;
    MusicService mMusicService;
    /** Constructs an instance of this class. */
    public AudioFocusHelper(Context itemsContext, AacMusicPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        // The context must be the MusicService itself; any other Context fails this cast.
        mMusicService = (MusicService)itemsContext;
        audioManager = (AudioManager) itemsContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static void setNecessaryAction(boolean value){
        necessaryAction = value;
    }

    public static boolean getNecessaryAction(){
        return necessaryAction;
    }

    /**
     * Requests audio focus; if focus is already held, the flag is cleared instead.
     * @return True if the request was granted, false otherwise.
     */
    public boolean requestFocus() {
        if(!isGranted) {
            // Example: the first call returns true if the system grants focus; a second call
            // before any loss returns false without asking the system.
            isGranted = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        else{
            isGranted = false;
        }

        return isGranted;
    }

    public void abandonFocus() {


    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Logger.d("AUDIOFOCUS_GAIN");
                    // The flag is cleared before restarting, so a repeated GAIN does not start the
                    // station twice.
                    if (mMediaPlayer != null && getNecessaryAction()) {
                        setNecessaryAction(false);
                        StationItem.selectedStationItem.startPlayStation();
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Logger.d("AUDIOFOCUS_LOSS");
                    if (mMusicService.isStarted()) {
                        StationItem.selectedStationItem.stopPlayStation();
                        setNecessaryAction(false);
                    }
                    isGranted =false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Logger.d("AUDIOFOCUS_LOSS_TRANSIENT");
                    if (mMusicService.isStarted()) {
                        StationItem.selectedStationItem.stopPlayStation();
                        setNecessaryAction(true);
                    }

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Logger.d("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
