/*
 * Consumes one value, and the call may throw any checked exception.
 */
package app.functional;

public interface Consumer2<T> {
	void accept(T t) throws Exception;
}
