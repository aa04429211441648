package es.ixnenix.paperage;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
