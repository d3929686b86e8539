/*
 * Gives a package name to a target that shares Instagram's clipboard-copy preparation.
 */
package r00we.sharelib.packages;

public class FaceBook extends Instagram {
    public static final String name = "com.facebook.katana";

    @Override
    public String getPackageName() {
        return name;
    }
}
