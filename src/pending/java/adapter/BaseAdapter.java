/*
 * Holds the priority and SDK version fixed at construction for Adapter implementations, leaving
 * version lookup, support checks, initialization and ad creation to subclasses.
 */
package adapter;

import androidx.annotation.NonNull;

import versioning.Version;

public abstract class BaseAdapter implements Adapter {

    private final int priority;

    @NonNull
    private final Version sdkVersion;

    public BaseAdapter(final int priority, @NonNull final Version sdkVersion) {
        this.priority = priority;
        this.sdkVersion = sdkVersion;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    @NonNull
    public Version getSdkVersion() {
        return sdkVersion;
    }

}
