package net.solnoto.zlogger.util;

import androidx.annotation.NonNull;

/**
 * The user whose events an upload carries.
 */
public class User {

    @NonNull
    private final String id;

    public User(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }
}
