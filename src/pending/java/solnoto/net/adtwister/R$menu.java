/*
 * Declares no constants; its private constructor blocks instances, leaving nothing to use.
 */
package solnoto.net.adtwister;

public final class R$menu {

    private R$menu() {
    }
}
