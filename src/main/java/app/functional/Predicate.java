/*
 * Tests one value and returns a boolean, and may throw checked exceptions.
 */
package app.functional;

public interface Predicate<T> {
	boolean test(T t) throws Exception;
}
