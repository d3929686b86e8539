/*
 * An empty holder for boolean resource ids; nothing here can be instantiated.
 */
package solnoto.fm;

public final class R$bool {
    private R$bool() {}
}
