/*
 * Empty namespace class; its private constructor keeps it from being instantiated.
 */
package fm.solnoto.monitoring;

public final class R$id {

    private R$id() {
    }
}
