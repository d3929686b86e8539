package image;

/**
 * A chat picture as the chat server gives it: the full-size URL, a smaller one for thumbnails and
 * the raw "src" JSON they were read from.
 */
public interface Image {

    String getUrl();

    String getThumbnailUrl();

    String getJson();
}
