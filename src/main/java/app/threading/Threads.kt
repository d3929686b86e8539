/*
 * Creates a thread that runs the given block. Each option is applied only when it differs from its
 * default, and the thread is started unless start is false.
 */
package app.threading

import java.lang.Thread

object Threads {

    @JvmStatic
    inline fun newThread(
        start: Boolean = true,
        isDaemon: Boolean = false,
        contextClassLoader: ClassLoader? = null,
        name: String? = null,
        priority: Int = -1,
        crossinline block : () -> Unit
    ) : Thread {
        // block is crossinline because it runs inside run() of another object, where a non-local
        // return is not allowed.
        val thread = object : Thread() {
            override fun run() {
                block()
            }
        }
        if (isDaemon) {
            thread.isDaemon = true
        }
        // Only positive priorities are applied, so the default -1, or 0, keeps the priority
        // inherited from the creating thread. Values above Thread.MAX_PRIORITY make the setter
        // throw.
        if (priority > 0) {
            thread.priority = priority
        }
        if (name != null) {
            thread.name = name
        }
        if (contextClassLoader != null) {
            thread.contextClassLoader = contextClassLoader
        }
        if (start) {
            thread.start()
        }
        return thread
    }
}
