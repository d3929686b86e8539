package solnoto.fm.ui.onboarding

/** A genre of onboarding: its name, shown as the title, and whether it is picked. */
class OnboardingHeaderState(val name: String) {

    val title: String
        get() = name

    var isSelected = false
}
