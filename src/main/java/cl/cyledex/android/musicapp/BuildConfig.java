package cl.cyledex.android.musicapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
