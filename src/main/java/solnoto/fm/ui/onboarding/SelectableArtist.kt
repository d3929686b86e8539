package solnoto.fm.ui.onboarding

data class SelectableArtist(
    val name: String,
    val imageUrl: String,
    var isActivated: Boolean = false
)
