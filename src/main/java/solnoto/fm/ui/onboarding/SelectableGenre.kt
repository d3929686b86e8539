/*
 * A genre name paired with a mutable selection flag that is off by default.
 */
package solnoto.fm.ui.onboarding

data class SelectableGenre(
    val name: String,
    var isActivated: Boolean = false
)
