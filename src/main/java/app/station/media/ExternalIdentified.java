package app.station.media;

import chat.message.Message2;

/**
 * A Message2 with an optional external id; the getter may return null.
 */
public interface ExternalIdentified extends Message2 {

    Integer getExternalId();

    void setExternalId(Integer externalId);

}
