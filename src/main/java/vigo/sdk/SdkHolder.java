/*
 * Declares an empty final class with no fields or methods.
 */
package vigo.sdk;

public final class SdkHolder {}
