package util

/**
 * Creates the lazily initialised values the services and components delegate their properties to.
 */
object LazyFactory {
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
