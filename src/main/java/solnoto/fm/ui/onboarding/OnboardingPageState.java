package solnoto.fm.ui.onboarding;

/**
 * One onboarding choice: its image address and whether it is selected.
 */
public interface OnboardingPageState {

  String getImage();

  boolean isActive();

  String getText();
}
