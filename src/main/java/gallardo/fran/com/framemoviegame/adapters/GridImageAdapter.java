/*
 * Supplies a grid with one cell per stage of a single level. The constructor builds the stage list
 * from StagesMatrix for the level code, reads the saved unlocked stage number from shared
 * preferences and enables the matching stages. getView then draws an enabled stage as a numbered
 * film icon and a disabled one as a blocked icon with no number.
 */
package gallardo.fran.com.framemoviegame.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gallardo.fran.com.framemoviegame.R;
import gallardo.fran.com.framemoviegame.bean.Stage;
import gallardo.fran.com.framemoviegame.design.stages.StagesMatrix;
import gallardo.fran.com.framemoviegame.util.Utilities;

import java.util.ArrayList;

/**
 * <p>
 * Grid image adapter to show stages
 */

public class GridImageAdapter extends BaseAdapter {

    /**
     * Key into StagesMatrix and suffix of the saved-progress preference key; must be one of
     * GameConstants.LEVEL_CODES, since any other code makes getStages return null.
     */
    private String levelCode;
    private Context context;
    private ArrayList<Stage> stageList;

    /**
     * Initializes adapter
     * @param context
     * @param levelCode
     */
    public GridImageAdapter(Context context, String levelCode) {
        this.context = context;
        this.levelCode = levelCode;
        initStageList();
    }

    /**
     * Inits stage list. Stage 1 is always enabled, and every stage up to the
     * saved unlocked stage of this level is enabled too.
     */
    private void initStageList() {

        StagesMatrix stagesMatrix = new StagesMatrix();
        this.stageList = stagesMatrix.getStages(levelCode);
        String codeSaveStage = context.getString(R.string.stage_level_unlock) + levelCode;
        SharedPreferences sp = Utilities.getSharedPreferences(context);
        // Defaults to 0 when the level has no saved progress yet.
        int numStage = sp.getInt(codeSaveStage, 0);
        /**
         * enable stages up to the unlocked one, or stage 1 when nothing is saved yet
         */
        for (Stage stage : stageList) {
            // With numStage 3, stages 1 to 3 are enabled and 4 to 12 stay as built; with 0, the
            // second test still lets stage 1 through.
            if(stage.getStage() > numStage &&
                    !(stage.getStage()==1 && numStage==0)) {
                continue;
            }
            stage.setEnabled(true);
        }
    }

    @Override
    public int getCount() {
        return stageList.size();
    }

    @Override
    public Object getItem(int position) {
        return stageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Stage stage = stageList.get(position);

        // Reuses a recycled cell when the grid supplies one, so both branches below must set every
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_image_text, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image);
        TextView textView = (TextView) convertView.findViewById(R.id.grid_text);

        if(stage.isEnabled()) {
            imageView.setImageResource(R.drawable.ic_theaters_grey600_48dp);
            textView.setText(String.valueOf(stage.getStage()));
        }else{
            imageView.setImageResource(R.drawable.ic_theaters_block);
            // Cleared so a recycled cell does not keep the number of the stage it showed before.
            textView.setText("");
        }


        return convertView;
    }



}
