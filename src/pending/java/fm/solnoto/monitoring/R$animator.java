/*
 * Empty namespace class: no members, and its private constructor prevents instances.
 */
package fm.solnoto.monitoring;

public final class R$animator {

    private R$animator() {
    }
}
