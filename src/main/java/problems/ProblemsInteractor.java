package problems;

/**
 * Shows and hides the "no connection" problem while the station's tracks cannot be loaded.
 */
public interface ProblemsInteractor {

    void showNetworkProblem();

    void hideNetworkProblem();
}
