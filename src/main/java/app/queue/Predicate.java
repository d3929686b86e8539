/*
 * A FlowableSubscriber of T that also tests single items through accept.
 */
package app.queue;

import io.reactivex.FlowableSubscriber;

public interface Predicate<T> extends FlowableSubscriber<T> {
    boolean accept(T o);
}
