package dnt.cam.wificam;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
