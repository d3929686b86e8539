/*
 * Holds no array resource ids; the private constructor blocks any instance.
 */
package solnoto.fm;

public final class R$array {
    private R$array() {}
}
