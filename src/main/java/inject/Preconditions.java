/*
 * Static null guards: each throws on null and otherwise returns its argument, except checkSet,
 * which returns nothing and puts the class's canonical name into an IllegalStateException. The
 * others throw NullPointerException, with a message only for component and @Provides method
 * returns.
 */
package inject;

public final class Preconditions {

  public static <T> void checkSet(T instance, Class<T> clazz) {
    if (instance == null) {
      throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
    }
  }

  public static <T> T requireNonNull(T instance) {
    if (instance == null) {
      throw new NullPointerException();
    }
    return instance;
  }

  public static <T> T checkComponentReturn(T instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable component method");
    }
    return instance;
  }

  public static <T> T checkProvidesReturn(T instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return instance;
  }
}
