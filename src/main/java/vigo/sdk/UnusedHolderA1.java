/*
 * Declares an empty final class that has no members or behavior.
 */
package vigo.sdk;

public final class UnusedHolderA1 {}
