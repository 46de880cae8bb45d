/*
 * Robolectric tests of a level's stage grid: which of its twelve cells are open for the saved
 * progress, what an opened stage shows, the alert for a locked stage, and the way back to the
 * level list. Grids and stages are reached through the GameTest helpers, which click the list and
 * grid as a player would.
 */
package gallardo.fran.com.framemoviegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import gallardo.fran.com.framemoviegame.customview.ZoomableImageView;

@RunWith(RobolectricTestRunner.class)
public class StageGridActivityTest extends GameTest {

    @Test
    public void gridShowsTheTwelveStagesOpenUpToTheSavedProgress() {
        // With no saved progress only stage 1 is open.
        assertOpenStages(openLevel(0).get(), 1);
        // Next stage 3 opens cells 1 to 3.
        saveProgress("level1", 3);
        StageGridActivity grid = openLevel(0).get();
        assertEquals("2010s", ((Toolbar) grid.findViewById(R.id.toolbar)).getTitle());
        assertOpenStages(grid, 3);
    }

    /**
     * Cells below open show their number and the open icon; the rest show empty text and the
     * locked icon. Example: open 3 gives "1", "2", "3" at indices 0 to 2.
     */
    private static void assertOpenStages(StageGridActivity grid, int open) {
        GridView gridView = (GridView) grid.findViewById(R.id.stageGridView);
        assertEquals(12, gridView.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            View cell = gridView.getAdapter().getView(i, null, gridView);
            boolean isOpen = i < open;
            assertEquals(isOpen ? String.valueOf(i + 1) : "", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
            assertEquals(isOpen ? R.drawable.ic_theaters_grey600_48dp : R.drawable.ic_theaters_block,
                    shadowOf(((ImageView) cell.findViewById(R.id.grid_image)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void openStageShowsItsNumberAndFrame() {
        // Level 2 needs its own progress and level_unlock 2, otherwise position 1 on the list
        // shows the locked alert.
        saveProgress("level2", 4);
        prefs().edit().putInt(key(R.string.level_unlock), 2).apply();
        StageActivity stage = openStage(1, 4).get();

        assertEquals("Stage 4", ((Toolbar) stage.findViewById(R.id.toolbar)).getTitle());
        // The frame path is the level code, then the stage number as a jpg file name.
        assertEquals("level2/stage4.jpg", stage.getIntent().getStringExtra(key(R.string.stage_path)));
        ZoomableImageView frame = (ZoomableImageView) stage.findViewById(R.id.image_stage);
        // The frame's bitmap was decoded and set on the zoomable view.
        assertEquals(80, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
        // An unsolved stage leaves the answer field enabled.
        assertTrue(stage.findViewById(R.id.editTextName).isEnabled());
    }

    @Test
    public void lockedStageShowsTheLockedStageAlert() {
        StageGridActivity grid = openLevel(0).get();
        ((GridView) grid.findViewById(R.id.stageGridView)).performItemClick(null, 1, 0);

        // Clicking index 1, stage 2, with only stage 1 open shows the alert.
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Locked stage", alert.getTitle().toString());
        assertEquals(key(R.string.lock_stage_message), alert.getMessage().toString());
        // A locked stage starts nothing and the grid stays open.
        assertNull(nextStarted(grid));
        assertFalse(grid.isFinishing());
    }

    @Test
    public void upAndBackGoToTheLevelList() {
        StageGridActivity grid = openLevel(0).get();
        shadowOf(grid).clickMenuItem(android.R.id.home);
        // Up starts the level list and finishes the grid, the same as back below.
        assertEquals(MainLevels.class.getName(), nextStarted(grid).getComponent().getClassName());
        assertTrue(grid.isFinishing());

        grid = openLevel(0).get();
        grid.onBackPressed();
        assertEquals(MainLevels.class.getName(), nextStarted(grid).getComponent().getClassName());
        assertTrue(grid.isFinishing());
    }
}
