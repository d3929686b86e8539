/*
 * An empty holder with no resource ids; it cannot be instantiated.
 */
package solnoto.fm;

public final class R$animator {
    private R$animator() {}
}
