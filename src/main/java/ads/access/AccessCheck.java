/*
 * A single boolean availability check, which AdAccessCheck implements for ads.
 */
package ads.access;

public interface AccessCheck {

    boolean isAvailable();

}
