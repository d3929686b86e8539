/*
 * Names a share target whose intent IShare's default leaves unchanged.
 */
package r00we.sharelib.packages;

public class Twitter extends IShare {
    public static final String name = "com.twitter.android";

    @Override
    public String getPackageName() {
        return name;
    }
}
