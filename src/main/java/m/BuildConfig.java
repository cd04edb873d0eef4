package m;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torbedor.drama.plugin.mine";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "1.0";
    public static final String PLUGIN_NAME = "pluginwebdiff_tv_mine";
}
