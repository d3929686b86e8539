package premium

/**
 * Values of the remote setting "payed_station_status". Any value other than the free one makes
 * the paid stations need a subscription.
 */
enum class StationPayStatus(private val status: String) {
    PAYED_STATION_STATUS_FREE("free");

    fun getStatus(): String = status
}
