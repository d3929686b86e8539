package vigo.sdk;

/**
 * An object pool that minimizes allocations by reusing
 * internal nodes (PoolNode) across offer/poll cycles.
 *
 * The pool maintains two lists: a free list (pooled nodes ready for reuse)
 * and a queue (active items waiting to be polled). When an item is polled,
 * its containing node is returned to the free list instead of being discarded.
 */
 @SuppressWarnings("NullAway")
public class ObjectPool2<E> {

    /**
     * Returning null from apply means "remove the head" in update.
     */
    public interface ItemFunction<E> {
        E apply(E item);
    }

    /**
     * Internal node wrapping a value with an intrusive next-pointer for linked-list traversal.
     */
    private static class PoolNode<E> {
        private E value = null;
        private PoolNode<E> next = null;

        static Object getValue(PoolNode poolNode) {
            return poolNode.value;
        }

        static void setValue(PoolNode poolNode, Object value) {
            poolNode.value = value;
        }

        static PoolNode getNext(PoolNode poolNode) {
            PoolNode next = poolNode.next;
            return next;
        }

        static void setNext(PoolNode poolNode, PoolNode nextPoolNode) {
            poolNode.next = nextPoolNode;
        }
    }

    private final Object freeLock = new Object();
    /**
     * Recycled nodes, linked through next. Guarded by freeLock.
     */
    private PoolNode<E> freeHead = null;

    private final Object queueLock = new Object();
    /**
     * Guarded by queueLock. offer links new nodes at the head, so poll returns the most recently
     * offered item first (last-in, first-out).
     */
    private PoolNode<E> queueHead = null;

    /**
     * Obtains an empty PoolNode object from the internal free list.
     *
     * Synchronization is applied only when the free list is non-empty. When the
     * free list is empty, a new instance is thread-local and does not require
     * synchronization.
     */
    private PoolNode<E> obtainNode() {
        PoolNode<E> freeNode;
        // freeHead is read here without freeLock; the lock is taken only to unlink a node.
        if (freeHead == null)
            freeNode = new PoolNode<>();
        else {
            synchronized (freeLock) {
                freeNode = freeHead;
                freeHead = PoolNode.getNext(freeNode);
            }
        }
        return freeNode;
    }

    /**
     * Recycles previously used PoolNode object by removing references and adding
     * to the top of the free list.
     */
    private void recycleNode(PoolNode<E> node) {
        synchronized (freeLock) {
            PoolNode.setNext(node, freeHead);
            // The value is cleared so a pooled node does not keep the item reachable.
            PoolNode.setValue(node, null);
            freeHead = node;
        }
    }

    /**
     * Clears the objects in the pool to be available for reuse.
     */
    public void clear() {
        PoolNode<E> nextActiveNode;
        // Only the detach happens under queueLock. Nodes are recycled after the lock is released,
        // under freeLock alone.
        synchronized (queueLock) {
            nextActiveNode = queueHead;
            queueHead = null;
        }
        PoolNode<E> activeNode = nextActiveNode;
        while (activeNode != null) {
            // read the successor before recycling relinks the node into the free list
            PoolNode<E> following = PoolNode.getNext(activeNode);
            recycleNode(activeNode);
            activeNode = following;
        }
    }

    /**
     * Atomically updates the value at the head of the queue using the given
     * {@code ItemFunction<E>}, without dequeuing the item.
     * <ul>
     * <li>If the head of the queue is empty, then if the {@code ItemFunction}
     * returns a non-null value, enqueues the function's result.</li>
     * <li>If the head of the queue is non-empty, then if the
     * {@code ItemFunction} returns a non-null value, updates the head of the
     * queue with the function's result; otherwise, removes the head of the
     * queue.</li>
     * </ul>
     * The function is applied to the item in-situ, while holding the queue
     * lock.
     *
     * @param f the function to apply to the current head of the queue
     */
    public void update(ItemFunction<E> f) {
        synchronized (queueLock) {
            PoolNode<E> head = queueHead;
            E currentHead = (head == null) ? null : (E)PoolNode.getValue(head);
            // Runs while queueLock is held, so f must not block or call back into this pool from
            // another thread.
            E updateHead = f.apply(currentHead);
            if (updateHead == null) {
                // On an empty queue this is a no-op. poll re-enters queueLock, which Java monitors
                // allow.
                poll();
                return;
            }
            // Read again because the poll path is not taken here, but the head is re-read under
            // the same lock.
            head = queueHead;
            if (head == null)
                offer(updateHead);
            else
                PoolNode.setValue(head, updateHead);
        }
    }

    /**
     * Checks if the queue contains a single item.
     *
     * @return {@code true} if only one item is in the queue, otherwise {@code false}.
     */
    public boolean hasSingleElement() {
        // Not locked: the result can be stale if another thread changes the queue during the
        // check.
        PoolNode<E> head = queueHead;
        if (head == null)
            return false;
        // check whether the queueHead is last in queue
        PoolNode<E> nextInQueue = PoolNode.getNext(head);
        return (nextInQueue == null);
    }

    /**
     * Checks for whether the queue is empty.
     *
     * @return {@code true} if the queue is empty, otherwise {@code false}.
     */
    public boolean isEmpty() {
        return (queueHead == null);
    }

    public E poll() {
        synchronized (queueLock) {
            PoolNode<E> head = queueHead;
            if (head != null) {
                queueHead = PoolNode.getNext(head);
                @SuppressWarnings("unchecked")
                E result = (E)PoolNode.getValue(head);
                // The value is read before recycling, because recycleNode clears it.
                recycleNode(head);
                return result;
            }
        }
        return null;
    }

    /**
     * Replaces the head of the queue with the given element, and returns
     * the previous head. If the queue had a head, its node is returned
     * to the internal free list.
     *
     * This operation is atomic with respect to other calls to update,
     * poll, or offer.
     *
     * @param element the new head item
     * @return the previous head value, or null if the queue was empty
     */
    public E replaceHead(E element) {
        E headValue;
        synchronized (queueLock) {
            PoolNode<E> head = queueHead;
            if (head != null) {
                // Net effect: the head value is swapped. The size stays the same, or grows from 0
                // to 1 on an empty queue.
                queueHead = PoolNode.getNext(head);
                headValue = (E)PoolNode.getValue(head);
                recycleNode(head);
            } else
                headValue = null;

            PoolNode<E> headReplacement = obtainNode();
            PoolNode.setValue(headReplacement, element);
            PoolNode.setNext(headReplacement, queueHead);
            queueHead = headReplacement;
            return headValue;
        }
    }

    public void offer(E item) {
        synchronized (queueLock) {
            // Locks are always taken queueLock first, then freeLock inside obtainNode or
            // recycleNode. Keeping this order avoids deadlock.
            PoolNode<E> nextqueuedNode = obtainNode();
            PoolNode.setValue(nextqueuedNode, item);
            PoolNode.setNext(nextqueuedNode, queueHead);
            queueHead = nextqueuedNode;
        }
    }
}
