package cento.gates.soluzioni.main;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
