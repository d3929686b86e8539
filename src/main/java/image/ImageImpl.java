package image;

public class ImageImpl implements Image {

    private final String url;
    private final String thumbnailUrl;
    private final String json;

    public ImageImpl(String large, String medium, String json) {
        this.url = large;
        this.thumbnailUrl = medium;
        this.json = json;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getJson() {
        return json;
    }
}
