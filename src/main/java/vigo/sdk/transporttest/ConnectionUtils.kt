package vigo.sdk.transporttest

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityNr
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellSignalStrengthNr
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import vigo.sdk.VigoConfig

/**
 * The network state the SDK's collectors share: the last data connection and display info the
 * telephony listener saw, whether an NR signal was seen, the VPN state and the operator codes.
 */
class ConnectionUtils {
    companion object {
        var lastNetworkType: Int = TelephonyManager.NETWORK_TYPE_UNKNOWN
        var lastNetworkState: Int = TelephonyManager.DATA_UNKNOWN
        var nrState: Int = TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE
        var overrideNetworkType: Int = TelephonyManager.NETWORK_TYPE_UNKNOWN
        private var nrSignalSeen = false
        private val vpnActive = MutableStateFlow(false)

        /** Whether the active network goes through a VPN, updated on each getNetworkType. */
        val vpnActiveFlow: StateFlow<Boolean> = vpnActive

        /** The MCC and MNC of the network the device is registered on, or null. */
        fun getMccMnc(): String? = telephony()?.networkOperator?.takeIf { it.isNotEmpty() }

        /** The MCC and MNC of the SIM, or null. */
        fun getSimMccMnc(): String? = telephony()?.simOperator?.takeIf { it.isNotEmpty() }

        /**
         * The technology of the active network as the configs' disabled_technologies name it:
         * WIFI, ETHERNET, 2G, 3G, 4G, 5G, or UNKNOWN.
         */
        fun getNetworkType(ctx: Context): String {
            val connectivity = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val capabilities = connectivity?.activeNetwork?.let { connectivity.getNetworkCapabilities(it) }
            vpnActive.value = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
            return when {
                capabilities == null -> "UNKNOWN"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                isNrConnected() -> "5G"
                else -> when (lastNetworkType) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_GSM -> "2G"
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
                    TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                    TelephonyManager.NETWORK_TYPE_NR -> "5G"
                    else -> "UNKNOWN"
                }
            }
        }

        fun isMobileDataEnabled(context: Context): Boolean {
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val capabilities = connectivity?.activeNetwork?.let { connectivity.getNetworkCapabilities(it) }
            return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        }

        /** NR is in use: an NR cell's signal was seen, or the display info shows NR. */
        fun isNrConnected(): Boolean = nrSignalSeen ||
            nrState == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
            nrState == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED

        fun handleNrSignal(signal: CellSignalStrengthNr) {
            nrSignalSeen = signal.ssRsrp != CellInfo.UNAVAILABLE
        }

        /** The cell's id as one number (the NR cell id, or the area code and cell id together). */
        fun cellKey(cell: CellInfo): Long = when (val identity = cell.cellIdentity) {
            is CellIdentityNr -> identity.nci
            is CellIdentityLte -> (identity.tac.toLong() shl 32) or identity.ci.toLong()
            is CellIdentityWcdma -> (identity.lac.toLong() shl 32) or identity.cid.toLong()
            is CellIdentityGsm -> (identity.lac.toLong() shl 32) or identity.cid.toLong()
            else -> cell.hashCode().toLong()
        }

        private fun telephony() =
            VigoConfig.appContext?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }
}
