/*
 * Declares a public final class with no members.
 */
package vigo.sdk;

public final class EmptyHolder3 {}
