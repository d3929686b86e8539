package coil

import android.content.Context

/**
 * Registry for accessing the singleton [ImageLoader] from a [Context].
 */
object ImageLoaders {

    @Volatile private var cachedImageLoader: ImageLoader? = null
    private var pendingFactory: ImageLoaderFactory? = null

    /** Get the singleton [ImageLoader]. */
    @JvmStatic
    fun get(context: Context): ImageLoader {
        // This fast path reads the cache without locking, and only creation is synchronized.
        return cachedImageLoader ?: createImageLoader(context)
    }

    @Synchronized
    private fun createImageLoader(context: Context): ImageLoader {
        // Check if there is a cached instance in case we raced on this call.
        cachedImageLoader?.let { return it }

        // Use the pending factory if set, else the application context if it is an ImageLoaderFactory.
        val imageLoader = pendingFactory?.newImageLoader() ?: run {
            // Only the application context is checked for ImageLoaderFactory. The passed context
            // is used just by the default loader.
            val applicationContext = context.applicationContext
            if (applicationContext is ImageLoaderFactory) {
                applicationContext.newImageLoader()
            } else {
                DefaultImageLoaders.create(context)
            }
        }

        // Cache the instance.
        pendingFactory = null
        // Clearing the factory first means later calls reuse this instance and never call it
        // again.
        cachedImageLoader = imageLoader
        return imageLoader
    }
}
