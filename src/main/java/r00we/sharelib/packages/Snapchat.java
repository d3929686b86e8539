/*
 * Gives a package name to a target that shares Instagram's clipboard-copy preparation.
 */
package r00we.sharelib.packages;

public class Snapchat extends Instagram {
    public static final String name = "com.snapchat.android";

    @Override
    public String getPackageName() {
        return name;
    }
}
