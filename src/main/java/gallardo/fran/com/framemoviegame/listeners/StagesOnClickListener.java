package gallardo.fran.com.framemoviegame.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import gallardo.fran.com.framemoviegame.R;
import gallardo.fran.com.framemoviegame.bean.Stage;
import gallardo.fran.com.framemoviegame.util.Utilities;

/**
 * <p>
 * This listener checks if play stage was unlocked for user.
 * Otherwise, user cannot access play it.
 */

public class StagesOnClickListener implements AdapterView.OnItemClickListener {

    /**
     * context
     */
    private Context context;
    /**
     * class to pass to next activity
     */
    private Class clazz;
    /**
     * level code to pass to next activity for user selects
     */
    private String levelCode;

    /**
     * Init stage listener
     * @param context
     * @param clazz
     * @param levelCode
     */
    public StagesOnClickListener(Context context, Class clazz, String levelCode) {
        this.context = context;
        this.clazz = clazz;
        this.levelCode = levelCode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Stage stage = (Stage) parent.getItemAtPosition(position);
        // Uses the enabled flag set by GridImageAdapter, so it only matches the saved progress
        // when that adapter supplies the items.
        if(!stage.isEnabled()) {
            Utilities.showAlert(context, context.getString(R.string.lock_stage),
                    context.getString(R.string.lock_stage_message), R.drawable.ic_info_border);
        }else{
            // Unlike the level listener, the stage data travels as intent extras.
            Intent intent = new Intent(context, clazz);
            intent.putExtra(context.getString(R.string.stage_path), stage.getPathImage());
            // The stage code is built as "stage" plus the number, for example "stage3" for stage
            // 3.
            intent.putExtra(context.getString(R.string.code_stage_selected), "stage"+stage.getStage());
            intent.putExtra(context.getString(R.string.code_level_selected), levelCode);
            intent.putExtra(context.getString(R.string.num_stage_selected), stage.getStage());
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }
}
