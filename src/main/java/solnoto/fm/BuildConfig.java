package solnoto.fm;

/**
 * Автоматически созданный класс для получения информации в процессе сборки.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "solnoto.fm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "russian";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.3.10.4";
}
