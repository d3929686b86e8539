/*
 * Empty namespace class with no members, not meant to be instantiated.
 */
package fm.solnoto.monitoring;

public final class R$integer {

    private R$integer() {
    }
}
