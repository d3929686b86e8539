/*
 * Holds an is.Settings2 and an is.Callback together as one value.
 */
package vigo.sdk;

public class ServicePair {
    is.Settings2 primary;
    public is.Callback secondary;

    public ServicePair(is.Settings2 primary, is.Callback secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
