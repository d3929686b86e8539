package state;

/**
 * The home-screen widget's state: in restricted mode it hides its favourite and station-switch
 * buttons.
 */
public interface AppState {

    boolean isRestricted();
}
