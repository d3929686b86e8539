/*
 * Empty class with no fields or methods, so it holds no state.
 */
package solnoto.fm.model;

public class HotState402 {
}
