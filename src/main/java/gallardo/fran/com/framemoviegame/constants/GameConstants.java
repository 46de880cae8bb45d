package gallardo.fran.com.framemoviegame.constants;

import com.google.android.gms.ads.InterstitialAd;

/**
 * <p>
 * Game Constants
 */

public class GameConstants {

    /**
     * Number of available hint when game starts
     */
    public static final int MAX_HINTS_AVAILABLE = 3;
    /**
     * How many hours to get a hint
     */
    public static final int HOURS_PER_HINT = 1;
    /**
     * Milliseconds in an hour
     */
    public static final long HOURS_MILLIS = 1000 * 60 * 60;
    /**
     * Max stages by level
     */
    public static final int MAX_STAGES_BY_LEVEL = 12;
    /**
     * Level codes
     */
    public static final String[] LEVEL_CODES = {"level1", "level2", "level3", "level4"};
    /**
     * music flag to mute it when user click into sound button
     */
    public static String MUSIC_FLAG = Boolean.toString(false);
    /**
     * How many stage to pass level
     */
    public static final int STAGE_BLOCK_TO_PASS_LEVEL = 5;
    /**
     * Activity accessed to StageActivity
     */
    public static int ACCESS_NUMBER_ACTIVITY_STAGE = 0;
    /**
     * How many accessed ones to open interstitial ads
     */
    public static final int OPEN_INTERSTITIAL_ADS_TO = 4;
    /**
     * Counter interval
     */
    public static final long COUNT_INTERVAL = 60000;
    /**
     * Interstitial ads to keep and reuse
     */
    public static InterstitialAd INTERSTITIAL;

}
