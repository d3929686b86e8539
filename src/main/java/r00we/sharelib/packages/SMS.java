package r00we.sharelib.packages;

/**
 * The messaging app: the shared intent as it is.
 */
public class SMS extends IShare {
    public static final String name = "com.android.mms";

    @Override
    public String getPackageName() {
        return name;
    }
}
