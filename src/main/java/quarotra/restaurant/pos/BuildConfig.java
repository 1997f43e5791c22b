package quarotra.restaurant.pos;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "quarotra.restaurant.pos";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 349;
  public static final String VERSION_NAME = "20.1.4";
}
