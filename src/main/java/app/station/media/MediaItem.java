/*
 * Base media message that adds an optional external id to MessageData. The constructors that take
 * an external id normalize it, so zero and null are both stored as null. The other constructors
 * never set the field, so it stays null there too.
 */
package app.station.media;

import androidx.annotation.NonNull;

import chat.message.MessageData;

public class MediaItem extends MessageData implements ExternalIdentified {

    public MediaItem() {
    }

    private Integer externalId;

    @Override
    public Integer getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(Integer externalId) {
        this.externalId = externalId;
    }

    public MediaItem(Integer id, String title, int type, String description, Integer externalId) {
        super(id, title, type, description, false);
        // Zero counts as no id: 0 or null store null, while 42 stores 42.
        if (externalId != null && externalId != 0) {
            this.externalId = externalId;
        } else {
            this.externalId = null;
        }
    }

    public MediaItem(String title, int type, String description, Integer externalId) {
        super(title, type, description, false);
        if (externalId != null && externalId != 0) {
            this.externalId = externalId;
        } else {
            this.externalId = null;
        }
    }

    MediaItem(int type, @NonNull String title) {
        super("", type, title, false);
    }

    public MediaItem(String title, String description) {
        super(title, 1, description, false);
    }


}
