package satellite.yy.com.library;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "satellite.yy.com.library";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 147;
  public static final String VERSION_NAME = "1.1.1";
}
