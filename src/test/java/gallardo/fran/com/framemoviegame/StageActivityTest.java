/*
 * Robolectric tests of the stage screen, where a frame is shown and the player types the movie
 * name. They cover answer checks and the progress they save, level unlocks and completion
 * messages, the hint dialogs and their hourly refill, the interstitial visit counter, navigation
 * and rotation. Each stage is reached through the list and the grid with openStage, so its intent
 * carries what real navigation puts there, and progress is set beforehand with saveProgress or
 * direct preference writes.
 */
package gallardo.fran.com.framemoviegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import gallardo.fran.com.framemoviegame.constants.GameConstants;
import gallardo.fran.com.framemoviegame.util.Utilities;

@RunWith(RobolectricTestRunner.class)
public class StageActivityTest extends GameTest {

    /**
     * Sets the text, then calls the send handler with the button view, the same call a click
     * makes.
     */
    private static void type(StageActivity stage, String name) {
        ((EditText) stage.findViewById(R.id.editTextName)).setText(name);
        stage.validateMovieName(stage.findViewById(R.id.imageSendButton));
    }

    @Test
    public void aListedNameSolvesTheStageAndGoesBackToTheGrid() {
        StageActivity stage = openStage(0, 1).get();
        // A padded, upper-case answer is still accepted.
        type(stage, "  INCEPTION ");

        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
        // The saved next stage moves from the default 1 to 2.
        assertEquals(2, prefs().getInt(key(R.string.stage_level_unlock) + "level1", 1));
        assertEquals(StageGridActivity.class.getName(), nextStarted(stage).getComponent().getClassName());
        assertTrue(stage.isFinishing());
    }

    @Test
    public void aWrongOrEmptyNameGivesTheIncorrectToast() {
        StageActivity stage = openStage(0, 1).get();
        type(stage, "Interstellar");
        assertEquals("Incorrect name, try again", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(stage, "");
        assertEquals("Incorrect name, try again", ShadowToast.getTextOfLatestToast());

        // The key stays absent: a wrong answer writes no progress.
        assertFalse(prefs().contains(key(R.string.stage_level_unlock) + "level1"));
        assertNull(nextStarted(stage));
    }

    @Test
    public void theFifthSolvedStageOpensTheNextLevel() {
        // Next stage 5 means stages 1 to 4 are solved; solving stage 5 makes five, which raises
        // level_unlock to 2.
        saveProgress("level1", 5);
        type(openStage(0, 5).get(), "marvel's the avengers");

        assertTrue(ShadowToast.showedToast("New level unlocked!"));
        assertEquals(2, prefs().getInt(key(R.string.level_unlock), 1));
        MainLevels main = Robolectric.setupActivity(MainLevels.class);
        ListView list = (ListView) main.findViewById(R.id.levelslist);
        // Position 1 now opens its grid instead of the locked alert.
        list.performItemClick(null, 1, 0);
        assertEquals(StageGridActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void solvingTheTwelfthStageEndsTheLevel() {
        // Stage 12 is the last; solving it saves 13, one past the twelve stages, and goes to the
        // list instead of the grid.
        saveProgress("level1", 12);
        StageActivity stage = openStage(0, 12).get();
        type(stage, "Gisaengchung");

        assertEquals("Level 2010s completed!", ShadowToast.getTextOfLatestToast());
        assertEquals(13, prefs().getInt(key(R.string.stage_level_unlock) + "level1", 1));
        assertEquals(MainLevels.class.getName(), nextStarted(stage).getComponent().getClassName());
    }

    @Test
    public void solvingAllStagesEndsTheGame() {
        // Three levels fully solved and the fourth at its last stage, with all four levels
        // unlocked, so this answer solves every one of the 48 stages.
        for (String level : new String[]{"level1", "level2", "level3"}) {
            saveProgress(level, 13);
        }
        saveProgress("level4", 12);
        prefs().edit().putInt(key(R.string.level_unlock), 4).apply();
        StageActivity stage = openStage(3, 12).get();
        type(stage, "Dead Poets Society");

        assertEquals("You solved every stage!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainLevels.class.getName(), nextStarted(stage).getComponent().getClassName());
    }

    @Test
    public void aSolvedStageShowsItsNameWithTheInputsDisabled() {
        // Next stage 3 means stage 2 is solved, so it opens showing its answer.
        saveProgress("level1", 3);
        StageActivity stage = openStage(0, 2).get();

        EditText name = (EditText) stage.findViewById(R.id.editTextName);
        assertEquals("The Social Network", name.getText().toString());
        assertFalse(name.isEnabled());
        assertFalse(stage.findViewById(R.id.imageSendButton).isEnabled());
        assertFalse(stage.findViewById(R.id.imageHintButton).isEnabled());
    }

    @Test
    public void aNewHintIsShownSpentAndThenListedWithTheUnlockedOnes() {
        StageActivity stage = openStage(0, 1).get();
        // Called directly with the button view; with no hint unlocked yet only the unlock question
        // is asked.
        stage.showHintsDialog(stage.findViewById(R.id.imageHintButton));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlock a new hint?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog posted by the button run.
        ShadowLooper.idleMainLooper();

        ShadowAlertDialog hint = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Hint 1", hint.getTitle().toString());
        assertEquals("Released in 2010", hint.getMessage().toString());
        // One of the three available hints is spent and the stage's unlocked count becomes 1.
        assertEquals(2, Utilities.checkAvailableHints(stage));
        assertEquals(1, prefs().getInt(key(R.string.stage_hint_unlock) + "level1.stage1", 0));

        stage.showHintsDialog(stage.findViewById(R.id.imageHintButton));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("See the unlocked hints? Or Unlock a new hint?", shadowOf(dialog).getMessage().toString());
        // The neutral button lists the hints already unlocked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new CharSequence[]{"Released in 2010"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void withNoHintLeftAndNoneUnlockedAPlainMessage() {
        StageActivity stage = openStage(0, 1).get();
        // Spends all three available hints while none is unlocked, which leads to a plain message
        // with only OK.
        for (int i = 0; i < 3; i++) {
            Utilities.removeHint(stage);
        }
        stage.showHintsDialog(stage.findViewById(R.id.imageHintButton));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(key(R.string.dialog_no_unlocked_no_hints), shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, Utilities.checkAvailableHints(stage));
    }

    /**
     * Stores, as Gson JSON, a Date that far in the past as the time of the last hint update, so
     * the checks compute refills from it.
     */
    private static void moveLastHintUpdateBack(Duration duration) {
        prefs().edit().putString(key(R.string.date_last_update_hint),
                new Gson().toJson(new Date(System.currentTimeMillis() - duration.toMillis()))).apply();
    }

    @Test
    public void spentHintsComeBackOneAnHourUpToThree() {
        StageActivity stage = openStage(0, 1).get();
        Utilities.removeHint(stage);
        Utilities.removeHint(stage);
        // 59 minutes: no full hour, still 1; 61 minutes: one hour, 2; five hours would add five,
        // but the count stops at 3.
        moveLastHintUpdateBack(Duration.ofMinutes(59));
        assertEquals(1, Utilities.checkAvailableHints(stage));
        moveLastHintUpdateBack(Duration.ofMinutes(61));
        assertEquals(2, Utilities.checkAvailableHints(stage));
        moveLastHintUpdateBack(Duration.ofHours(5));
        assertEquals(3, Utilities.checkAvailableHints(stage));
    }

    @Test
    public void theStageCountsDownToTheNextHintAndTheButtonShowsTheCount() {
        StageActivity stage = openStage(0, 1).get();
        ImageButton hintButton = (ImageButton) stage.findViewById(R.id.imageHintButton);
        // The full-light icon stands for three available hints.
        assertEquals(R.drawable.ic_light3, shadowOf(hintButton.getDrawable()).getCreatedFromResId());
        stage.showHintsDialog(hintButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        TextView chronometer = (TextView) stage.findViewById(R.id.chronometer);
        // After spending one, the chronometer counts down to the next hint and the icon drops to
        // two.
        assertEquals("00:59", chronometer.getText().toString());
        assertEquals(R.drawable.ic_light2, shadowOf(hintButton.getDrawable()).getCreatedFromResId());

        // an hour on, the hint is back
        moveLastHintUpdateBack(Duration.ofMinutes(61));
        // With the last update moved back past an hour, advancing the looper an hour runs the
        // scheduled update, which sees the refill, restores the icon and clears the chronometer.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.HOURS);
        assertEquals(R.drawable.ic_light3, shadowOf(hintButton.getDrawable()).getCreatedFromResId());
        assertEquals("", chronometer.getText().toString());
    }

    @Test
    public void theFourthStageVisitRequestsAnInterstitial() {
        // The visit counter starts at 0 before each test; the first three visits create no
        // interstitial.
        for (int visit = 1; visit <= 3; visit++) {
            openStage(0, 1);
            assertNull(GameConstants.INTERSTITIAL);
        }
        openStage(0, 1);
        // The fourth visit creates one with this ad unit and starts loading it.
        assertEquals("YOUR_AD_UNIT_ID", GameConstants.INTERSTITIAL.getAdUnitId());
        assertTrue(GameConstants.INTERSTITIAL.isLoading());

        // offline it never loads: a resume shows none and the visits keep counting
        assertFalse(GameConstants.INTERSTITIAL.isLoaded());
        openStage(0, 1);
        // Visits keep counting after the fourth.
        assertEquals(5, GameConstants.ACCESS_NUMBER_ACTIVITY_STAGE);
    }

    @Test
    public void upAndBackGoToTheGrid() {
        StageActivity stage = openStage(0, 1).get();
        // The home item acts as up.
        shadowOf(stage).clickMenuItem(android.R.id.home);
        assertEquals(StageGridActivity.class.getName(), nextStarted(stage).getComponent().getClassName());
        assertTrue(stage.isFinishing());

        stage = openStage(0, 1).get();
        stage.onBackPressed();
        assertEquals(StageGridActivity.class.getName(), nextStarted(stage).getComponent().getClassName());
        assertTrue(stage.isFinishing());
    }

    @Test
    public void rotationKeepsTheTypedAnswerAndTheMusic() {
        ActivityController<StageActivity> controller = openStage(0, 1);
        StageActivity stage = controller.get();
        ((EditText) stage.findViewById(R.id.editTextName)).setText("Incep");
        Configuration landscape = new Configuration(stage.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        assertSame(stage, controller.get());
        assertEquals("Incep", ((EditText) stage.findViewById(R.id.editTextName)).getText().toString());
        assertEquals("Stage 1", ((Toolbar) stage.findViewById(R.id.toolbar)).getTitle());
        // Rotation does not stop the music service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }
}
