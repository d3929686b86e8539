package es;

/**
 * Whether the SDK's reports are being sent: paused while playback stalls, resumed when it goes
 * on.
 */
public class EventSink {
    private volatile boolean active = true;

    public void start() {
        active = true;
    }

    public void stop() {
        active = false;
    }

    public void pause() {
        active = false;
    }

    public void resume() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }
}
