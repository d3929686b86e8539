/*
 * A chat message that extends MessageData with a category, an external id and a favorite flag that
 * can change after construction. Equality needs exactly the same class, equal MessageData state
 * and the same externalId. hashCode folds externalId into the parent hash in the same way, which
 * keeps the two consistent.
 */
package app.station;

import androidx.annotation.NonNull;

import app.model4.Operator;

import chat.message.MessageData;

public class TextMessage extends MessageData implements PhotoMessage {

    private int externalId;
    @NonNull private Operator category;
    /**
     * favorite is left out of equals and hashCode, so changing it does not move the message inside
     * hash-based collections.
     */
    private boolean favorite;

    public TextMessage(Integer internalId, String content, int id, int externalId, String userName,
                       @NonNull Operator category,  boolean isFavorite) {
        super(internalId, content, id, userName,  true);
        this.category = category;
        this.externalId = externalId;
        this.favorite = isFavorite;
    }

    public TextMessage(String content, int id, String name, int externalId,
                       @NonNull Operator category,  boolean isFavorite) {
        super(content, id, name,  true);
        this.category = category;
        this.externalId = externalId;
        this.favorite = isFavorite;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this uses getClass rather than instanceof, a TextMessage never equals an
        // AudioMessage, even when their fields match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TextMessage that = (TextMessage) o;

        return externalId == that.externalId;

    }

    @NonNull
    public Operator getCategory() {
        return this.category;
    }

    @Override
    public int getExternalId() {
        return externalId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For example, a parent hash of 10 and an externalId of 7 give 31*10+7 = 317.
        result = 31 * result + externalId;
        return result;
    }

    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        this.favorite = isFavorite;
    }
}
