/*
 * Robolectric tests of the level list: what the launcher opens and shows, clicks on open and
 * locked levels, the options menu, the background music service as screens change, and rotation.
 * Each test builds its activities anew through the GameTest helpers, whose @Before resets the
 * static game state, and saved progress is written to the app's shared preferences before the list
 * is built.
 */
package gallardo.fran.com.framemoviegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import gallardo.fran.com.framemoviegame.constants.GameConstants;
import gallardo.fran.com.framemoviegame.service.BackGroundMusicService;

@RunWith(RobolectricTestRunner.class)
public class MainLevelsTest extends GameTest {

    /**
     * Indexed by list position, compared with the resource each row icon was created from.
     */
    private static final int[] OPEN_ICONS = {R.drawable.ic_level10, R.drawable.ic_level00, R.drawable.ic_level90, R.drawable.ic_level80};
    private static final int[] LOCKED_ICONS = {R.drawable.ic_level10_disabled, R.drawable.ic_level00_disabled, R.drawable.ic_level90_disabled, R.drawable.ic_level80_disabled};

    /** The app's start: the launcher intent opens the level list, printed as it shows */
    @Test
    public void launcherShowsFourLevelsWithTheFirstOpen() {
        // Reads the launcher intent from the packaged manifest, so the test fails if another
        // activity becomes the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainLevels.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainLevels> controller = Robolectric.buildActivity(MainLevels.class, launch).setup();
        MainLevels main = controller.get();

        assertEquals("Frame Movie Game", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        ListView list = (ListView) main.findViewById(R.id.levelslist);
        assertEquals(4, list.getAdapter().getCount());
        String[] names = {"2010s", "2000s", "1990s", "1980s"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.levelname);
            TextView solved = row.findViewById(R.id.stagescompleted);
            ImageView icon = row.findViewById(R.id.level_image);
            // Prints each row to standard output as it would show on screen.
            System.out.println(name.getText() + "  " + solved.getText() + "  " + (i == 0 ? "open" : "locked"));
            assertEquals(names[i], name.getText().toString());
            // With no saved progress each level counts zero of its twelve stages.
            assertEquals("0/12", solved.getText().toString());
            // Only the first level is open on a fresh save; the others use their disabled icon.
            assertEquals(i == 0 ? OPEN_ICONS[i] : LOCKED_ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // The banner starts loading an ad during setup.
        assertTrue(((AdView) main.findViewById(R.id.banner)).isLoading());
        // Runs the rest of the lifecycle so teardown is exercised too.
        controller.pause().stop().destroy();
    }

    @Test
    public void openLevelSavesItAndOpensItsGrid() {
        MainLevels main = Robolectric.setupActivity(MainLevels.class);
        ((ListView) main.findViewById(R.id.levelslist)).performItemClick(null, 0, 0);

        // Choosing a level saves its code and display name under these keys.
        assertEquals("level1", prefs().getString(key(R.string.code_level_selected), ""));
        assertEquals("2010s", prefs().getString(key(R.string.name_level_selected), ""));
        assertEquals(StageGridActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The list finishes itself when it opens the grid.
        assertTrue(main.isFinishing());
    }

    @Test
    public void lockedLevelTellsTheStagesStillNeeded() {
        // A saved next stage of 3 means stages 1 and 2 are solved, shown as 2/12.
        saveProgress("level1", 3);
        MainLevels main = Robolectric.setupActivity(MainLevels.class);
        ListView list = (ListView) main.findViewById(R.id.levelslist);
        assertEquals("2/12", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.stagescompleted)).getText().toString());

        list.performItemClick(null, 1, 0);
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Locked level", alert.getTitle().toString());
        // The counts here and below equal 5 and 15 minus the 2 solved stages, for positions 1 and
        // 3.
        assertEquals("Solve 3 more stages to open this level.", alert.getMessage().toString());
        list.performItemClick(null, 3, 0);
        assertEquals("Solve 13 more stages to open this level.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A locked level starts nothing and the list stays open.
        assertNull(nextStarted(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void backClosesTheListAndTheMenuKeyOpensTheOverflow() {
        MainLevels main = Robolectric.setupActivity(MainLevels.class);
        // The menu key is handled, but the overflow only shows once queued work on the main looper
        // has run.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        ShadowLooper.idleMainLooper();
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).isOverflowMenuShowing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void infoShowsTheInfoAlert() {
        MainLevels main = Robolectric.setupActivity(MainLevels.class);
        main.onOptionsItemSelected(menuItem(main, R.id.action_info));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Info", shadowOf(alert).getTitle().toString());
        assertEquals(key(R.string.info_message), shadowOf(alert).getMessage().toString());

        // below API 21 the dialog is tinted through a title divider that this layout lacks
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed by reflection to run the pre-21 branch and is restored in finally so
        // later tests see the real level; the check below only shows the branch still shows a
        // dialog.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            main.onOptionsItemSelected(menuItem(main, R.id.action_info));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The music plays while a screen of the app is in front, unless muted, and stops when the app leaves the front */
    @Test
    public void musicGoesOnFromScreenToScreenAndStopsWhenTheAppLeaves() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<MainLevels> main = Robolectric.buildActivity(MainLevels.class).setup();
        // Setup of the first screen starts the music service.
        assertEquals(BackGroundMusicService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // the level list opens the grid: it pauses, the grid resumes, then the list stops
        ((ListView) main.get().findViewById(R.id.levelslist)).performItemClick(null, 0, 0);
        // The order matches real navigation: the list pauses, the grid comes up, then the list
        // stops.
        main.pause();
        ActivityController<StageGridActivity> grid = Robolectric.buildActivity(StageGridActivity.class, nextStarted(main.get())).setup();
        main.stop();
        // Going from screen to screen must not stop the music.
        assertNull(app.getNextStoppedService());

        grid.pause().stop();
        // Once no screen is in front, the service is stopped.
        assertEquals(BackGroundMusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        // Clears recorded starts so the next check sees only what the resume does.
        app.clearStartedServices();
        prefs().edit().putBoolean(key(R.string.muted_music), true).apply();
        grid.restart().start().resume();
        // With the muted flag saved, a resume starts no service.
        assertNull(app.getNextStartedService());
    }

    @Test
    public void muteTogglesIsSavedAndShowsCheckedOnEveryScreen() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The same toggle is checked on the list, a grid and a stage, each reached anew.
        for (Activity screen : new Activity[]{Robolectric.setupActivity(MainLevels.class), openLevel(0).get(), openStage(0, 1).get()}) {
            assertFalse(menuItem(screen, R.id.muted_music).isChecked());
            // The first toggle mutes: it saves true and stops the service.
            screen.onOptionsItemSelected(menuItem(screen, R.id.muted_music));
            assertTrue(prefs().getBoolean(key(R.string.muted_music), false));
            assertEquals(BackGroundMusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
            // a menu made anew shows the saved option
            screen.invalidateOptionsMenu();
            // The menu is rebuilt only when the looper runs.
            ShadowLooper.idleMainLooper();
            assertTrue(menuItem(screen, R.id.muted_music).isChecked());

            app.clearStartedServices();
            // The second toggle unmutes: it saves false, unchecks the item and starts the service
            // again.
            screen.onOptionsItemSelected(menuItem(screen, R.id.muted_music));
            assertFalse(prefs().getBoolean(key(R.string.muted_music), true));
            assertFalse(menuItem(screen, R.id.muted_music).isChecked());
            assertEquals(BackGroundMusicService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void rotationRebuildsTheListInPlaceAndKeepsTheMusic() {
        ActivityController<MainLevels> controller = Robolectric.buildActivity(MainLevels.class).setup();
        MainLevels main = controller.get();
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same instance afterwards means the activity handled the change in place instead of
        // being recreated.
        controller.configurationChange(landscape);

        assertSame(main, controller.get());
        assertEquals(4, ((ListView) main.findViewById(R.id.levelslist)).getAdapter().getCount());
        // The flag reads "true" here, against the "false" set before each test.
        assertEquals("true", GameConstants.MUSIC_FLAG);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }
}
