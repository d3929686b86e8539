package subscriber;

import dj.k_2;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;

import kl.b_2;
import kl.c_2;

import nj.a_2;

/**
 * Сериализует метод
 * {@link #b(Object) b()}
 * всех вызовов {@link b_2} так, что бы указываемый {@code actual} {@link b_2}
 * получал
 * {@code b()},
 * {@code onError()} и {@code onComplete()} не пересекающимися последовательными вызовами.
 * @param <T> {@code b()} предельный тип параметра
 */
public final class SerializedSubscriber<T> implements k_2<T>, c_2 {
  final b_2<? super T> actual;
  final boolean delayError;

  /**
   * emitting and queue are read and written under this object's lock. done is volatile so the
   * checks before locking see it.
   */
  c_2 s;
  boolean emitting;
  AppendOnlyLinkedArrayList<Object> queue;
  volatile boolean done;

  /**
   * Создает новый {@link SerializedSubscriber} экземпляр
   * с указанным {@code actual} {@link b_2} реализацией
   * и не допускающей задержки ошибки
   * @param actual {@link b_2} экземпляр, который будет получать {@code onXXX} сообщения
   */
  public SerializedSubscriber(b_2<? super T> actual) {
    this(actual, false);
  }

  /**
   * Создает новый {@link SerializedSubscriber} экземпляр
   * c заданным {@code actual} {@link b_2} реализацией и задержкой ошибки
   *
   * @param actual {@link b_2} экземпляр, который будет получать {@code onXXX} сообщения
   * @param delayError {@code true} s {@code onError} будет аккументирован и доставлен
   * в конце,
   * {@code false} ошибка останавливает процесс
   */
  public SerializedSubscriber(b_2<? super T> actual, boolean delayError) {
    this.actual = actual;
    this.delayError = delayError;
  }

  @Override
  public void c(c_2 s) {
    // Only the first subscription is kept, and actual is told of it once.
    if (SubscriptionHelper.validate(this.s, s)) {
      this.s = s;

      actual.c(this);
    }
  }

  @Override
  public void j(long n) {
    s.j(n);
  }

  @Override
  public void cancel() {
    s.cancel();
  }

  @Override
  public void b(T t) {
    if (done) {
      return;
    }
    // A null item cancels upstream and becomes an error, so actual never receives null.
    if (t == null) {
      s.cancel();
      onError(new NullPointerException(
          "onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
      return;
    }
    synchronized (this) {
      if (done) {
        return;
      }
      // While another call is delivering, the item is queued for that call's drain loop instead of
      // being delivered concurrently.
      if (emitting) {
        AppendOnlyLinkedArrayList<Object> q = queue;
        if (q == null) {
          q = new AppendOnlyLinkedArrayList<>(4);
          queue = q;
        }
        q.b(NotificationLite.next(t));
        return;
      }
      emitting = true;
    }

    // Delivery runs outside the lock, so a nested or concurrent call during it is queued rather
    // than delivered inside this one.
    actual.b(t);

    drainQueue();
  }

  /**
   * Takes the whole queue under the lock and replays it outside. emitting is cleared only once the
   * queue is found empty, so no queued entry is stranded. When replay stops early, emitting stays
   * set and blocks further delivery.
   */
  void drainQueue() {
    for (;;) {
      AppendOnlyLinkedArrayList<Object> q;
      synchronized (this) {
        q = queue;
        if (q == null) {
          emitting = false;
          return;
        }
        queue = null;
      }

      if (q.accept(actual)) {
        return;
      }
    }
  }

  @Override
  public void onError(Throwable t) {
    // After termination, errors go to a_2.s and never reach actual.
    if (done) {
      a_2.s(t);
      return;
    }
    boolean reportError;
    synchronized (this) {
      if (done) {
        reportError = true;
      } else {
        // done is set at once so later items are dropped. The error waits in the queue for the
        // emitting call, placed differently depending on delayError.
        if (emitting) {
          done = true;
          AppendOnlyLinkedArrayList<Object> q = queue;
          if (q == null) {
            q = new AppendOnlyLinkedArrayList<>(4);
            queue = q;
          }
          Object err = NotificationLite.error(t);
          if (delayError) {
            q.b(err);
          } else {
            q.d(err);
          }
          return;
        }
        done = true;
        emitting = true;
        reportError = false;
      }
    }
    // The decision is made under the lock but acted on outside it.
    if (reportError) {
      a_2.s(t);
      return;
    }

    actual.onError(t);
  }

  @Override
  public void onComplete() {
    if (done) {
      return;
    }
    synchronized (this) {
      if (done) {
        return;
      }
      // done is not set on this path, so items arriving before the drain reaches the completion
      // are still queued.
      if (emitting) {
        AppendOnlyLinkedArrayList<Object> q = queue;
        if (q == null) {
          q = new AppendOnlyLinkedArrayList<>(4);
          queue = q;
        }
        q.b(NotificationLite.complete());
        return;
      }
      // Both flags stay set after a terminal event, so nothing is delivered to actual afterwards.
      done = true;
      emitting = true;
    }

    actual.onComplete();
  }
}
