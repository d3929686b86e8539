package common

/**
 * What a bandwidth measurement runs: the download and upload URLs (the service's first, then
 * the reference ones), the delay before it starts, and per URL the start timeout and threshold
 * (dlCount, dlPasses), the upload size (ulPasses) and the time limit (timeoutMs) of the config.
 */
data class MeasureConfig(
    val dlHostsPrimary: List<String>,
    val dlHostsSecondary: List<String>,
    val ulHostsPrimary: List<String>,
    val ulHostsSecondary: List<String>,
    val dlExtraHosts: List<String>,
    val dlExtraHostsB: List<String>,
    val ulExtraHosts: List<String>,
    val ulExtraHostsB: List<String>,
    val delayMs: Long,
    val dlCount: Int,
    val dlPasses: Int,
    val ulPasses: Int,
    val timeoutMs: Int
)
