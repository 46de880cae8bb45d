/*
 * Builds the fixed list of four levels, resolving each display name from string resources through
 * the given context.
 */
package gallardo.fran.com.framemoviegame.design.levels;

import android.content.Context;

import gallardo.fran.com.framemoviegame.R;
import gallardo.fran.com.framemoviegame.bean.Level;
import gallardo.fran.com.framemoviegame.constants.GameConstants;

import java.util.ArrayList;

/**
 *
 * This Class contains all levels
 */

public class LevelsList {

    private ArrayList<Level> levels = new ArrayList<>();
    private Context context;

    public LevelsList(Context context) {
        this.context = context;
        initLevels();
    }

    private void initLevels() {
        // i indexes LEVEL_CODES from 0 and j numbers levels from 1; both post-increment, so the
        // third call uses LEVEL_CODES[2] ("level3") with numLevel 3. Adding a level needs a
        // matching LEVEL_CODES entry or the index runs past the array.
        int i=0, j=1;
        levels.add(new Level(R.string.level1, GameConstants.LEVEL_CODES[i++], context.getString(R.string.level1), j++, R.drawable.ic_level10, R.drawable.ic_level10_disabled));
        levels.add(new Level(R.string.level2, GameConstants.LEVEL_CODES[i++], context.getString(R.string.level2),j++, R.drawable.ic_level00, R.drawable.ic_level00_disabled));
        levels.add(new Level(R.string.level3, GameConstants.LEVEL_CODES[i++], context.getString(R.string.level3),j++, R.drawable.ic_level90, R.drawable.ic_level90_disabled));
        levels.add(new Level(R.string.level4, GameConstants.LEVEL_CODES[i++], context.getString(R.string.level4),j++, R.drawable.ic_level80, R.drawable.ic_level80_disabled));
    }


    /**
     * Returns the internal list itself, so lock changes made by the adapter show here.
     */
    public ArrayList<Level> getLevels() {
        return levels;
    }


}
