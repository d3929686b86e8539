/*
 * Holds the ordered component lists that an image loader consults; each entry except decoders is
 * paired with the Class of data it accepts. Lookups walk the lists in registration order: keys and
 * fetchers come from the first match that yields a result, mappers are chained, and the fetcher
 * and decoder searches can resume from a given index. Builder copies an existing registry's lists,
 * appends entries and freezes them in build().
 */
package coil

import coil.decode.Decoder
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.intercept.Interceptor
import coil.request.ImageRequestOptions
import coil.util.toImmutableList
import key.Keyer
import map.Mapper

/**
 * A class that links [Interceptor]s, [Mapper]s, [Keyer]s, [Fetcher]s, and [Decoder]s to an
 * [ImageLoader].
 */
class ComponentRegistry private constructor(
    val interceptors: List<Interceptor>,
    val mappers: List<Pair<Mapper<*, *>, Class<*>>>,
    val keyers: List<Pair<Keyer<*>, Class<*>>>,
    val fetcherFactories: List<Pair<Fetcher.Factory<*>, Class<*>>>,
    val decoderFactories: List<Decoder.Factory>
) {

    constructor() : this(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())

    @Suppress("UNCHECKED_CAST")
    fun keyFor(data: Any, options: ImageRequestOptions): String? {
        // Returns the key from the first keyer whose registered type is a supertype of data's
        // runtime class and that produces a non-null key. Keyers that return null are skipped, and
        // null comes back only when none produces a key.
        for (index in keyers.indices) {
            val (keyer, type) = keyers[index]
            // The cast is unchecked because of erasure. Matching data to the keyer relies on the
            // isAssignableFrom test below and on add tying each keyer to its Class.
            keyer as Keyer<Any>
            if (type.isAssignableFrom(data::class.java)) {
                keyer.key(data, options)?.let { return it }
            }
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    fun mapData(data: Any, options: ImageRequestOptions): Any {
        var mappedData: Any = data
        // Every matching mapper runs in order on the previous output, and the type test uses the
        // current value's class. For example, if the first mapper turns a String into a File and
        // the second is registered for File, both apply. A null result leaves the value unchanged.
        for (index in mappers.indices) {
            val (mapper, type) = mappers[index]
            mapper as Mapper<Any, *>
            if (type.isAssignableFrom(mappedData::class.java)) {
                mapper.map(mappedData, options)?.let { mappedData = it }
            }
        }
        return mappedData
    }

    fun newBuilder(): Builder {
        return Builder(this)
    }

    fun findDecoder(
        result: FetchResult,
        options: ImageRequestOptions,
        imageLoader: ImageLoader,
        startIndex: Int
    ): Pair<Decoder, Int>? {
        val size = decoderFactories.size
        // Returns the first decoder that a factory agrees to create, together with its index, so a
        // caller can retry from index + 1. A startIndex at or past the end yields null.
        for (index in startIndex until size) {
            val decoder = decoderFactories[index].create(result, options, imageLoader)
            if (decoder != null) return decoder to index
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    fun findFetcher(
        data: Any,
        options: ImageRequestOptions,
        imageLoader: ImageLoader,
        startIndex: Int
    ): Pair<Fetcher, Int>? {
        val size = fetcherFactories.size
        // Works like findDecoder's resumable search, but a factory is never asked unless the data
        // is an instance of its registered type.
        for (index in startIndex until size) {
            val (factory, type) = fetcherFactories[index]
            if (type.isAssignableFrom(data::class.java)) {
                val fetcher = (factory as Fetcher.Factory<Any>).create(data, options, imageLoader)
                if (fetcher != null) return fetcher to index
            }
        }
        return null
    }

    /**
     * Builds a [ComponentRegistry] from the components of an existing one.
     */
    class Builder(registry: ComponentRegistry) {

        /**
         * These are copies of the source lists, so editing the builder leaves the source
         * registry's lists untouched; interceptors are carried over as they are.
         */
        private val interceptors: MutableList<Interceptor> = registry.interceptors.toMutableList()
        private val mappers: MutableList<Pair<Mapper<*, *>, Class<*>>> = registry.mappers.toMutableList()
        private val keyers: MutableList<Pair<Keyer<*>, Class<*>>> = registry.keyers.toMutableList()
        /**
         * This list is public and mutable, so callers can reorder or remove factories directly,
         * not just append. List order is lookup priority.
         */
        val fetcherFactories: MutableList<Pair<Fetcher.Factory<*>, Class<*>>> =
            registry.fetcherFactories.toMutableList()
        val decoderFactories: MutableList<Decoder.Factory> = registry.decoderFactories.toMutableList()

        /**
         * Add a [Decoder.Factory] to the component registry.
         */
        fun add(factory: Decoder.Factory) = apply {
            decoderFactories += factory
        }

        /**
         * Add the mapper to the component registry.
         *
         * @param type The type of data the mapper acts on.
         */
        fun <T : Any> add(
            mapper: Mapper<T, *>,
            type: Class<T>
        ) = apply {
            mappers += mapper to type
        }

        /**
         * Add a [Keyer] to the component registry.
         *
         * @param type The type of data the [Keyer] acts on.
         */
        fun <T : Any> add(
            keyer: Keyer<T>,
            type: Class<T>
        ) = apply {
            keyers += keyer to type
        }

        /**
         * Add a [Fetcher.Factory] to the component registry.
         *
         * @param type The type of data the [Fetcher.Factory] acts on.
         */
        fun <T : Any> add(
            factory: Fetcher.Factory<T>,
            type: Class<T>
        ) = apply {
            fetcherFactories += factory to type
        }

        /**
         * Create a new [ComponentRegistry] instance.
         */
        fun build() = ComponentRegistry(
            interceptors = interceptors.toImmutableList(),
            mappers = mappers.toImmutableList(),
            keyers = keyers.toImmutableList(),
            fetcherFactories = fetcherFactories.toImmutableList(),
            decoderFactories = decoderFactories.toImmutableList()
        )
    }
}
