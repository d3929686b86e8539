package image;

public class OperatorImageImpl extends ImageImpl implements OperatorImage {

    public OperatorImageImpl(String large, String small, String json) {
        super(large, small, json);
    }
}
