package app.stream2;

/**
 * Marker type with no members beyond BaseViewModel.
 */
public interface ExtendedViewModel extends BaseViewModel {
}
