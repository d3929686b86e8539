/*
 * Names a share target whose intent IShare's default leaves unchanged.
 */
package r00we.sharelib.packages;

public class YandexMail extends IShare {
    public static final String name = "ru.yandex.mail";

    @Override
    public String getPackageName() {
        return name;
    }
}
