/*
 * Wraps a function as a LiveData Observer whose equality and hash both come from the wrapped
 * function, so wrappers around equal functions match.
 */
package solnoto.fm.ui.stations.stream

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer backed by a function; equality follows the wrapped function
internal class FunctionObserver<T>(

    private val function: (T) -> Unit,

    ) : Observer<T>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {

        // Both checks must pass before the other observer's delegate can be read.
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {

        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(t: T) {

        function.invoke(t)
    }
}
