/*
 * Declares an empty final class with no members of its own.
 */
package vigo.sdk;

public final class ReservedStubC {}
