package gallardo.fran.com.framemoviegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AdapterView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gallardo.fran.com.framemoviegame.constants.GameConstants;

/**
 * Helpers of the screen tests: the saved game and the way the app goes from screen to screen.
 */
public abstract class GameTest {

    @Before
    public void resetStaticState() {
        // These fields are static and outlive each test. Every test starts with no stage visits
        // counted and no interstitial.
        GameConstants.MUSIC_FLAG = "false";
        GameConstants.ACCESS_NUMBER_ACTIVITY_STAGE = 0;
        GameConstants.INTERSTITIAL = null;
    }

    public static String key(int resId) {
        // Keys come from string resources, so the tests use the same keys the app writes.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(key(R.string.app_key_shared_preferences), Context.MODE_PRIVATE);
    }

    /** Saves the next stage to solve of a level */
    public static void saveProgress(String levelCode, int nextStage) {
        // The key is stage_level_unlock followed by the level code. A value of 3 means stages 1
        // and 2 are solved.
        prefs().edit().putInt(key(R.string.stage_level_unlock) + levelCode, nextStage).apply();
    }

    /** Picks an open level on the level list and opens its grid */
    public static ActivityController<StageGridActivity> openLevel(int position) {
        MainLevels main = Robolectric.setupActivity(MainLevels.class);
        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.levelslist);
        // The click only records the next intent. The grid is then built from that intent, since
        // Robolectric launches nothing by itself.
        list.performItemClick(null, position, 0);
        return Robolectric.buildActivity(StageGridActivity.class, nextStarted(main)).setup();
    }

    /** Opens a stage from the grid of the level at that position of the list */
    public static ActivityController<StageActivity> openStage(int levelPosition, int stage) {
        StageGridActivity grid = openLevel(levelPosition).get();
        AdapterView<?> gridView = (AdapterView<?>) grid.findViewById(R.id.stageGridView);
        // Grid positions start at 0 and stage numbers at 1.
        gridView.performItemClick(null, stage - 1, 0);
        return Robolectric.buildActivity(StageActivity.class, nextStarted(grid)).setup();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static MenuItem menuItem(Activity activity, int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(id);
    }
}
