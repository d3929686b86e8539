/*
 * Keeps a lazily created set of Disposables that can be disposed together, using double-checked
 * locking: each operation reads the volatile disposed flag without the lock, then checks it again
 * inside synchronized(this). Once dispose() has run the container stays disposed. After that, add
 * disposes its argument at once and returns false, while contains and remove return false. clear()
 * and dispose() both detach the set under the lock and dispose its members afterwards; only
 * dispose() marks the container finished, so add keeps working after clear().
 */
package app.disposable;

import exceptions.CompositeException;
import exceptions.Exceptions;

import internal.DisposableContainer;

import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

import util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Null until the first successful add and again after clear or dispose.
     */
    OpenHashSet<Disposable> set;
    volatile boolean disposed;

    @Override
    public boolean remove(Disposable disposable) {
        if (contains(disposable)) {
            // contains has already taken it out of the set, so all that is left is to dispose it.
            disposable.dispose();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposable is null");

        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = this.set;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        this.set = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }

        // Reached only when the container is disposed, so a late add releases its argument instead
        // of holding it.
        disposable.dispose();
        return false;
    }

    // Takes the disposable out of this container without disposing it.
    @Override
    public boolean contains(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");

        if (disposed) {
            return false;
        }

        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet<Disposable> set = this.set;
            if (set != null && set.remove(disposable)) {
                return true;
            }
        }

        return false;
    }

    public void clear() {
        if (disposed) {
            return;
        }

        OpenHashSet<Disposable> set;

        synchronized (this) {

            if (disposed) {
                return;
            }

            set = this.set;
            this.set = null;
        }

        // Runs after the lock is released, so other threads calling add or contains are not
        // blocked while members dispose.
        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }

        OpenHashSet<Disposable> set;

        synchronized (this) {
            if (disposed) {
                return;
            }

            // Set under the lock before the set is detached, so a racing add either lands in the
            // detached set and is disposed with it, or sees the flag and disposes its own
            // argument.
            disposed = true;

            set = this.set;
            this.set = null;
        }

        disposeAll(set);
    }

    void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        Object[] array = set.keys();
        List<Throwable> errors = null;
        for (Object o : array) {
            // The instanceof check also skips the empty null slots of the key array.
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    // Any failure that Exceptions.throwIfFatal lets pass is collected, and the
                    // loop goes on to the remaining members.
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        // A single failure is rethrown through ExceptionHelper.wrapOrThrow; two or more are thrown
        // together as a CompositeException.
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
