/*
 * An artist entry shown as an onboarding page state. Its id defaults to the name, and its
 * selection flag is mutable.
 */
package solnoto.fm.ui.onboarding

data class SelectableArtist(
    val name: String,
    val imageUrl: String,
    var isActivated: Boolean = false,
    val id: String = name
) : OnboardingPageState {

    override fun getImage() = imageUrl

    override fun isActive() = isActivated

    override fun getText() = name
}
