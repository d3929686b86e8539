/*
 * One-argument function whose application may throw any checked exception.
 */
package app.functional;

public interface Function<T, R> {
	R apply(T t) throws Exception;
}
