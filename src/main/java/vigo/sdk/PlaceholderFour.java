/*
 * Declares an empty final class that has no fields or methods and cannot be subclassed.
 */
package vigo.sdk;

public final class PlaceholderFour {
}
