/*
 * Handles a tap on a level row: a locked level shows an alert with the number of stages still
 * needed, while an unlocked one saves the chosen level code and name to shared preferences and
 * opens the target activity.
 */
package gallardo.fran.com.framemoviegame.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import gallardo.fran.com.framemoviegame.R;
import gallardo.fran.com.framemoviegame.bean.Level;
import gallardo.fran.com.framemoviegame.util.Utilities;

/**
 * <p>
 * This listener checks if play level was unlocked for user.
 */

public class LevelsListOnClickListener implements AdapterView.OnItemClickListener {

    /**
     * Context
     */
    private Context context;
    /**
     * Class to pass levels info
     */
    private Class clazz;

    /**
     * Init a Level listener
     * @param context
     * @param clazz
     */
    public LevelsListOnClickListener(Context context, Class clazz) {
        // context must be an Activity, since onItemClick casts it to finish the screen.
        this.context = context;
        this.clazz = clazz;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Level level = (Level) parent.getItemAtPosition(position);
        if(level.isLock()) {
            Utilities.showAlert(context, context.getString(R.string.lock_level),
                    context.getString(R.string.lock_level_message,
                            Utilities.getNumberOfRequiredStagesToUnlockLevel(context, level.getCode())), R.drawable.ic_info_border);
        }else{
            Intent intent = new Intent(context, clazz);
            SharedPreferences sp = Utilities.getSharedPreferences(context);
            // Written before starting the next activity; apply updates the in-memory preferences
            // at once, so that screen can read the selection.
            sp.edit().putString(context.getString(R.string.code_level_selected), level.getCode()).apply();
            sp.edit().putString(context.getString(R.string.name_level_selected), level.getName()).apply();
            // Closes this screen after launching, so it is removed from the back stack.
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }
}
