/*
 * Extends Message2 with a category, an external id and a changeable favorite flag.
 */
package app.station;

import app.model4.Operator;

import chat.message.Message2;

public interface PhotoMessage extends Message2 {

    Operator getCategory();

    int getExternalId();

    boolean isFavorite();

    void setFavorite(boolean favorite);
}
