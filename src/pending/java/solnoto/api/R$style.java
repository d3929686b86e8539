/*
 * An empty final class whose constructor is private, so it is never instantiated.
 */
package solnoto.api;

public final class R$style {
    private R$style() {}
}
