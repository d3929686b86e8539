/*
 * Empty namespace class: no members, and no instances can be made.
 */
package fm.solnoto.monitoring;

public final class R$color {

    private R$color() {
    }
}
