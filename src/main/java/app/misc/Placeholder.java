/*
 * Empty final class with no members or behavior.
 */
package app.misc;

public final class Placeholder {
}
