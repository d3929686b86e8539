/*
 * Connects an aacdecoder MultiPlayer to MusicService: prepare replaces any running player and
 * starts the stream asynchronously, and the decoder answers through the PlayerCallback methods.
 * Start, stop and error callbacks are posted through a Handler, so MusicService's onPrepared and
 * onError run on the thread that created this object. The player field is static, so all instances
 * share one player.
 */
package solnoto.fm.service;

import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import solnoto.fm.tools.Logger;

public class AacMusicPlayer  implements PlayerCallback {
    volatile boolean isPlaying;

    MusicService musicService;
    volatile String metaData;
    volatile static MultiPlayer aacPlayer ;
    /**
     * Created with the constructing thread's Looper, so this class must be built on a thread that
     * has one.
     */
    private Handler mUpdateHandler = new Handler();

    public AacMusicPlayer(MusicService musicService){
        this.musicService = musicService;
    }

    public synchronized void reset() {
        Logger.d("multiPlayer reset");
        if (aacPlayer != null) {
            isPlaying = false;
            aacPlayer.stop();
            aacPlayer = null;
        }

    }

    /**
     * Synchronized with reset so the shared player is not swapped while being stopped; success
     * arrives later through playerStarted.
     */
    public synchronized void prepare(String url) {
        Logger.d("multiPlayer prepare");
        if (aacPlayer != null) {
            Logger.d("multiPlayer not null");
            aacPlayer.stop();
            aacPlayer = null;
        } else {
            Logger.d("multiPlayer is null");
        }
        aacPlayer = new MultiPlayer(this);
        aacPlayer.playAsync(url);

    }

    public boolean isStarted(){
        return isPlaying;
    }

    public void setVolume(float leftVolume, float rightVolume){
        ;
    }


    @Override
    public void playerStarted() {
        isPlaying = true;
        mUpdateHandler.post(new Runnable() {
            @Override
            public void run() {
                musicService.onPrepared(AacMusicPlayer.this);
            }
        });
        Logger.d("playerStarted");
    }

    @Override
    public void playerPCMFeedBuffer(boolean b, int i, int i1) {
    }

    /**
     * Reported as a MusicError with both codes 0, so the value of i reaches only the log.
     */
    @Override
    public void playerStopped(int i) {
        mUpdateHandler.post(new Runnable() {
            @Override
            public void run() {
                musicService.onError(new MusicError());
            }
        });
        Logger.d("playerStopped i - "+i);
    }

    @Override
    public void playerException(Throwable throwable) {
        mUpdateHandler.post(new Runnable() {
            @Override
            public void run() {
                musicService.onError(new MusicError());
            }
        });
        Logger.d("playerException");
    }

    @Override
    public void playerMetadata(String key, String value) {
        // Only StreamTitle entries count; metaData keeps the previous title until
        // checkListProcess(0) returns.
        if (key != null) {
            if (key.equalsIgnoreCase("StreamTitle")) {
                Log.d("mylog", value);
                musicService.checkListProcess(0);
                metaData = value;
            }
        }
    }

    @Override
    public void playerAudioTrackCreated(AudioTrack audioTrack) {
        Logger.d("playerAudioTrackCreated");
    }
}
