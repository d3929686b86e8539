// Stand-in for Google Tag Manager's container holder (play-services-tagmanager is not served): the result of a container load.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

public interface ContainerHolder extends Result {

    /** The loaded container; null when the load failed. */
    Container getContainer();
}
