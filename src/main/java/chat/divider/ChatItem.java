package chat.divider;

/**
 * A row of the message list that is no message: a date header (type 5, its text the day's time)
 * or the unread marker (type 6).
 */
public class ChatItem {

    private final String text;
    private final int type;

    public ChatItem(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
