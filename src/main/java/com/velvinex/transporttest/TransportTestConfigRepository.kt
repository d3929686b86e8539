/*
 * Holds transport test configs keyed by service id in a StateFlow of immutable map snapshots, and
 * lets callers look one up once or observe it over time. register copies the current map and
 * publishes the copy, so each change reaches collectors as a fresh snapshot. For observation,
 * ConfigEntryFlow reduces every snapshot to its first entry matching a content type and background
 * flag. ConfigFlow then drops snapshots with no match and emits only the config.
 */
package com.velvinex.transporttest

import app.transport.test.TransportTestConfig
import service.MediaType as ContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal object TransportTestConfigRepository {
    /**
     * Starts empty. After the first register the map is a LinkedHashMap copy, so lookups that take
     * the first match see entries in registration order.
     */
    private val configsState = MutableStateFlow<Map<String, ConfigWithSessionContentType>>(HashMap())

    fun register(
        svcId: String,
        contentType: ContentType, config: TransportTestConfig,
        isBackgroundMode: Boolean
    ) {
        // A repeated svcId replaces the earlier value but keeps that entry's original position.
        configsState.value = configsState.value.toMutableMap().also {
            it[svcId] = ConfigWithSessionContentType(contentType, isBackgroundMode, config)
        }
    }

    /**
     * A null flag matches configs in either mode.
     */
    fun getApiConfig(isBackgroundMode: Boolean?): TransportTestConfig? {
        return findConfig(ContentType.API,isBackgroundMode)
    }

    fun getConfigFlow(isBackgroundMode: Boolean): Flow<TransportTestConfig> {
        return getConfigFlowForContentType(ContentType.API,isBackgroundMode)
    }

    fun getConfigFlowForContentType(contentType: ContentType, isBackgroundMode: Boolean): Flow<TransportTestConfig> {
        // Collecting the result never completes, because the upstream is a StateFlow. It re-emits
        // the matching config whenever a registration changes the map, even an unrelated one.
        val entryFlow = ConfigEntryFlow(configsState, contentType, isBackgroundMode)
        return ConfigFlow(entryFlow)

    }

    fun findConfig(contentType: ContentType, isBackgroundMode: Boolean?): TransportTestConfig? {
        val entries = configsState.value.entries.filter {
            (isBackgroundMode == null || it.value.isBackgroundMode == isBackgroundMode)
        }
        // When several entries match, the earliest registered svcId wins.
        return entries.firstOrNull {
            it.value.contentType == contentType
        }?.value?.config
    }

    fun getConfigById(svcId: String): TransportTestConfig? {
        return configsState.value[svcId]?.config
    }

    private class ConfigEntryFlow(
        private val flow: Flow<Map<String, ConfigWithSessionContentType>>,
        private val contentType: ContentType,
        private val isBackgroundMode: Boolean
    ) : Flow<Map.Entry<String, ConfigWithSessionContentType>?> {
        override suspend fun collect(collector: FlowCollector<Map.Entry<String, ConfigWithSessionContentType>?>) {
            flow.collect(
                ConfigEntryCollector(collector, contentType, isBackgroundMode)
            )
        }

        private class ConfigEntryCollector(
            private val collector: FlowCollector<Map.Entry<String, ConfigWithSessionContentType>?>,
            private val contentType: ContentType,
            private val isBackgroundMode: Boolean
        ) : FlowCollector<Map<String, ConfigWithSessionContentType>> {
            override suspend fun emit(value: Map<String, ConfigWithSessionContentType>) {
                collector.emit(
                    value.entries.firstOrNull {
                        // Unlike findConfig, this requires the background flag to match exactly;
                        // when nothing matches, null is emitted.
                        it.value.contentType == contentType && it.value.isBackgroundMode == isBackgroundMode
                    }
                )
            }
        }
    }

    private class ConfigFlow(
        private val flow: Flow<Map.Entry<String, ConfigWithSessionContentType>?>
    ) : Flow<TransportTestConfig> {
        override suspend fun collect(collector: FlowCollector<TransportTestConfig>) {
            flow.collect(
                ConfigCollector(collector)
            )
        }

        private class ConfigCollector(
            private val collector: FlowCollector<TransportTestConfig>
        ) : FlowCollector<Map.Entry<String, ConfigWithSessionContentType>?> {
            override suspend fun emit(value: Map.Entry<String, ConfigWithSessionContentType>?) {
                // Null entries are skipped, so collectors wait until a matching config is
                // registered.
                value?.value?.config?.let { collector.emit(it) }
            }

        }
    }
}
