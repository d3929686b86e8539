/*
 * Declares an empty final class with no members or behavior at all.
 */
package vigo.sdk;

public final class EmptyMarkerG {
}
