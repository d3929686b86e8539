/*
 * Names a share target whose intent IShare's default leaves unchanged.
 */
package r00we.sharelib.packages;

public class Snapster extends IShare {
    public static final String name = "com.vk.snapster";

    @Override
    public String getPackageName() {
        return name;
    }
}
