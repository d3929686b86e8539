/*
 * Declares an empty public final class with no fields, methods or behavior.
 */
package vigo.sdk;

public final class EmptyHolderV1 {}
