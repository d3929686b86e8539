/*
 * Carries no data; an instance conveys meaning only through its type.
 */
package solnoto.fm.event;

public class StopPlayStation {
}
