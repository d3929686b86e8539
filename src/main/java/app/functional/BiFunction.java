/*
 * Two-argument function whose application may throw any checked exception.
 */
package app.functional;

public interface BiFunction<T1, T2, R> {
	R apply(T1 t1, T2 t2) throws Exception;
}
