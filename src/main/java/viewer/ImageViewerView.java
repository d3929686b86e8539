package viewer;

/**
 * The screen that shows one chat picture full size.
 */
public interface ImageViewerView {

    void loadImage(String url);
}
