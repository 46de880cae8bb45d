/*
 * Lists the game's levels, each with its name, a locked or unlocked image and how many of its
 * stages are done. On construction it reads the saved unlocked level number, clears the lock flag
 * on every Level up to it, then adds them all to the adapter; getView reads each level's saved
 * stage progress again every time a row is drawn.
 */
package gallardo.fran.com.framemoviegame.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gallardo.fran.com.framemoviegame.R;
import gallardo.fran.com.framemoviegame.bean.Level;
import gallardo.fran.com.framemoviegame.constants.GameConstants;
import gallardo.fran.com.framemoviegame.util.Utilities;

import java.util.ArrayList;

/**
 * <p>
 *     Levels list adapter. Shows levels and number
 *     of stages completed
 */

public class LevelsListAdapter extends ArrayAdapter<Level> {

    /**
     * Init levels list. Level 1 is always enabled, and every level up to the
     * saved unlocked level is enabled too.
     * @param c
     * @param levels
     */
    public LevelsListAdapter(Context c, ArrayList<Level> levels) {
        super(c, R.layout.list_levels);
        initLevelsList(levels);
    }

    /**
     * Changes the Level objects passed in, so the caller's list sees the same lock states; with
     * saved level 2, levels 1 and 2 unlock, and with nothing saved only level 1 does.
     */
    private void initLevelsList(ArrayList<Level> levels) {
        String codeSaveLevel = getContext().getString(R.string.level_unlock);
        SharedPreferences sp = Utilities.getSharedPreferences(getContext());
        int numLevel = sp.getInt(codeSaveLevel, 0);
        for(Level level:levels) {

            if(level.getNumLevel() > numLevel &&
                    !(level.getNumLevel()==1 && numLevel==0)) {
                continue;
            }
            level.setLock(false);
        }
        addAll(levels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Level level = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_levels, parent, false);
        }
        ImageView imageview = (ImageView) convertView.findViewById(R.id.level_image);
        if(level.isLock()) {
            imageview.setImageResource(level.getImageResourceLock());
        }else{
            imageview.setImageResource(level.getImageResource());
        }

        TextView textView = (TextView) convertView.findViewById(R.id.levelname);
        textView.setText(level.getName());

        TextView textNumberView = (TextView) convertView.findViewById(R.id.stagescompleted);
        // Same key format the stage grid uses, so both screens read one counter.
        String codeSaveStage = getContext().getString(R.string.stage_level_unlock) + level.getCode();
        SharedPreferences sp = Utilities.getSharedPreferences(getContext());
        int numStage = sp.getInt(codeSaveStage, 0);
        // The saved value names the highest unlocked stage, so one less is shown as done: saved 4
        // gives "3/12", while 0 (nothing saved) gives "0/12" instead of -1.
        textNumberView.setText(((numStage==0)?numStage:(numStage-1))+"/"+GameConstants.MAX_STAGES_BY_LEVEL);

        return convertView;
    }


}
