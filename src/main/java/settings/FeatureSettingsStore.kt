package settings

/**
 * The native (greeting card) banner switches: the remote flag and the user's own choice.
 */
interface FeatureSettingsStore {

    /**
     * Stores the user's opt-out.
     */
    fun refreshSettings(force: Boolean)

    fun isRemoteEnabled(): Boolean

    fun isSettingEnabled(): Boolean
}
