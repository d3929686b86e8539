package r00we.sharelib.packages;

/**
 * VK: the shared intent as it is.
 */
public class Vk extends IShare {
    public static final String name = "com.vkontakte.android";

    @Override
    public String getPackageName() {
        return name;
    }
}
