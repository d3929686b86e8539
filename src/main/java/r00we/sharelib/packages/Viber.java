/*
 * Names a target that reuses FaceBookMessenger's plain-text-only intent reshaping.
 */
package r00we.sharelib.packages;

public class Viber extends FaceBookMessenger {
    public static final String name = "com.viber.voip";

    @Override
    public String getPackageName() {
        return name;
    }
}
