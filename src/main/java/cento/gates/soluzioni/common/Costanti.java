/*
 * Game-wide settings: per-level time and error limits, the time penalty per error, image and icon
 * sizes, sound, vibration and hint defaults, and ad and analytics identifiers. All fields except
 * NUMERO_ESECUZIONI_PER_DIALOG are non-final statics, so any code can change them at run time.
 */
package cento.gates.soluzioni.common;

public class Costanti {
	public final static int NUMERO_ESECUZIONI_PER_DIALOG = 5;
	public static int MAX_ERRORI_PER_STAGE = 6;
	public static int DIMENSIONE_ICONAOK_X = 130;
    public static int DIMENSIONE_ICONAOK_Y = 110;
    public static float DIMENSIONE_IMMAGINE_X = 480f;
    public static float DIMENSIONE_IMMAGINE_Y = 320f;
    public static int NUMERO_SECONDI_LIVELLO = 90;
    public static int SECONDI_IN_MENO_PER_ERRORE = 10;    
    public static boolean SOUND_ON = true;
    public static boolean VIBRATE_ON = true;
    public static int NUMERO_SUGGERIMENTI = 2;
    public static String ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static String ANALYTICS_ID = "YOUR_ANALYTICS_ID";
    /**
     * HintDialog passes this to getResourcesForApplication, so hint images are read from this
     * package's assets.
     */
    public static String PACKAGE_NAME = "cento.gates.soluzioni.main";
    public static String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
    public static String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
}
