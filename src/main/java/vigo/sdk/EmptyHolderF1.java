/*
 * Final class with no fields, methods or behavior of its own.
 */
package vigo.sdk;

public final class EmptyHolderF1 {
}
