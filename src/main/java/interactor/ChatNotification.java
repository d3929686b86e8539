package interactor;

/**
 * One chat notification: its two lines and whether it sounds and vibrates.
 */
public class ChatNotification {

    private final String title;
    private final String subtitle;
    private final boolean silent;
    private final boolean vibrationEnabled;

    public ChatNotification(String title, String subtitle, boolean silent, boolean vibrationEnabled) {
        this.title = title;
        this.subtitle = subtitle;
        this.silent = silent;
        this.vibrationEnabled = vibrationEnabled;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }
}
