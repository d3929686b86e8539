package image;

/**
 * An operator's avatar: the large URL, the small one and the raw "src" JSON.
 */
public interface OperatorImage extends Image {
}
