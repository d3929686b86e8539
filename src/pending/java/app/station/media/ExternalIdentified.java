package app.station.media;

import entity.Entity;

/**
 * An Entity with an optional external id; the getter may return null.
 */
public interface ExternalIdentified extends Entity {

    Integer getExternalId();

    void setExternalId(Integer externalId);

}
