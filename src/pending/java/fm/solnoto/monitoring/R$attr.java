/*
 * Empty namespace class with no members; the private constructor blocks instances.
 */
package fm.solnoto.monitoring;

public final class R$attr {

    private R$attr() {
    }
}
