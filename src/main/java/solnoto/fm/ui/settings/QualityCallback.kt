package solnoto.fm.ui.settings

/**
 * Callback for a chosen streaming quality position.
 */
interface QualityCallback {
    /**
     * This method return selected streaming quality
     */
    fun onQualitySelected(quality: Int)
}
