/*
 * Names a share target whose intent IShare's default leaves unchanged.
 */
package r00we.sharelib.packages;

public class Gmail extends IShare {
    public static final String name = "com.google.android.gm";

    @Override
    public String getPackageName() {
        return name;
    }
}
