/*
 * Empty public final class that declares no fields, methods or constructors.
 */
package vigo.sdk;

public final class ReservedSlotA {
}
