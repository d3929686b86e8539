// Stand-in for Google Tag Manager's container (play-services-tagmanager is not served): the values of a JSON object, read as GTM reads them (a missing key gives 0, false or "").
package com.google.android.gms.tagmanager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Container {

    private final String containerId;
    private final JsonObject values;

    Container(String containerId, JsonObject values) {
        this.containerId = containerId;
        this.values = values;
    }

    public String getContainerId() {
        return containerId;
    }

    public long getLong(String key) {
        JsonElement value = values.get(key);
        return value == null || value.isJsonNull() ? 0L : value.getAsLong();
    }

    public boolean getBoolean(String key) {
        JsonElement value = values.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    public String getString(String key) {
        JsonElement value = values.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
