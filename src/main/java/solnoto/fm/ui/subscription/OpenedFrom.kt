package solnoto.fm.ui.subscription

/**
 * Describes place where Subscription may be have been initiated.
 */
enum class OpenedFrom {
    /**
     * When Notification had been initiated.
     */
    Notification {
        // toString gives these reported strings, not the constant names; valueOf still expects
        // names such as DisableAds.
        override fun toString(): String {
            return "notification"
        }
    },

    /**
     * When changeable View had been initiated from "Disable Ads".
     */
    DisableAds {
        override fun toString(): String {
            return "need_subscription_from_disable_ads"
        }
    },

    /**
     * Initiated from "Ads" message box.
     */
    DisableBanner {
        override fun toString(): String {
            return "need_subscription_from_disable_banner"
        }
    },

    /**
     * When clicked on guarded radio station.
     */
    PayedStation {
        override fun toString(): String {
            return "premium_station_dialog"
        }
    },

    /**
     * When initiated from settings; reported as "unknown".
     */
    Settings {
        // Shares "unknown" with Unknown, so the reported string cannot tell the two apart.
        override fun toString(): String {
            return "unknown"
        }
    },

    /**
     * Unknown place where Subscription had been initiated.
     */
    Unknown {
        override fun toString(): String {
            return "unknown"
        }
    }
}
