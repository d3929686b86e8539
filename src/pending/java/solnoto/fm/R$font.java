package solnoto.fm;

/**
 * Declares no font ids, and the private constructor keeps it from being instantiated.
 */
public final class R$font {
    private R$font() {}
}
