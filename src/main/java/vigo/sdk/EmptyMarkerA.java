package vigo.sdk;

/**
 * Placeholder class with no content.
 */
public final class EmptyMarkerA {
}
