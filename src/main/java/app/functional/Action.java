/*
 * Callback with no input or result that may throw checked exceptions.
 */
package app.functional;

public interface Action {
	void run() throws Exception;
}
