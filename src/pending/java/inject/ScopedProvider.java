package inject;

import provider.Provider;

/**
 * Caches the first value from the delegate, so every later get() returns that same instance.
 */
public final class ScopedProvider<T> implements Provider<T> {

  /**
   * A sentinel distinct from null, so a delegate that returns null still counts as resolved.
   */
  private static final Object UNINITIALIZED = new Object();

  /** Reference to the resolved instance; uses double-checked locking for thread-safety */
  private volatile Object instance = UNINITIALIZED;

  // Delegate that creates the instance; cleared once the instance is resolved
  private volatile Provider<T> provider;

  private ScopedProvider(Provider<T> delegate) {
    this.provider = delegate;
  }

  public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
    Preconditions.requireNonNull(delegate);
    // Already scoped, so it is returned unchanged rather than wrapped again.
    if (delegate instanceof ScopedProvider) {
      return delegate;
    }
    return new ScopedProvider<>(delegate);
  }

  /**
   * The first argument is the stored value. If it is unset, the new value is taken; a different
   * object throws; the same object is kept.
   */
  private static Object reconcile(Object instance1, Object instance2) {
    if (instance1 == UNINITIALIZED) {
      return instance2;
    } else if (instance1 != instance2) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + instance1
              + " & "
              + instance2
              + ". This is likely due to a circular dependency.");
    } else {
      return instance2;
    }
  }

  @Override
  public T get() {
    Object result = instance;
    // Double-checked locking. The volatile read skips the lock once resolved, and the second read
    // inside the lock stops two threads from both calling the delegate.
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          instance = reconcile(instance, result);

          /*
           * Null out the reference to the provider. We are never going to need it again, so we
           * can make it eligible for GC.
           */
          provider = null;
        }
      }
    }
    return (T) result;
  }
}
