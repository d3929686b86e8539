package solnoto.fm.tools;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * The Tag Manager container that the splash screen loaded, for TagManagerSettings and the station
 * list; null until the splash has loaded one in this process.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
