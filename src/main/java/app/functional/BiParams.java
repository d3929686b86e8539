/*
 * Generic marker interface over two type parameters that declares no methods.
 */
package app.functional;

public interface BiParams<T1, T2> {
}
