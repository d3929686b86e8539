/*
 * Names a target that reuses FaceBookMessenger's plain-text-only intent reshaping.
 */
package r00we.sharelib.packages;

public class Skype extends FaceBookMessenger {
    public static final String name = "com.skype.raider";

    @Override
    public String getPackageName() {
        return name;
    }
}
