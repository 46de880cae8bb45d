/*
 * Static helpers for a game's hints, dialogs and assets, all sharing one private SharedPreferences
 * file. Hints are stored as a counter plus a Gson-serialised timestamp. checkAvailableHints adds
 * one hint for each whole period elapsed, up to a cap. removeHint spends one. dateToNextHint and
 * startCountDownIfProceed turn the timestamp into a HintCountDownTime countdown, which calls back
 * here when it ends. The dialog helpers build AlertDialogs and then tint their title and chosen
 * buttons with the toolbar colour. Other helpers decode downsampled asset bitmaps, find resource
 * ids by field name and count the stages needed to unlock a level.
 */
package gallardo.fran.com.framemoviegame.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import gallardo.fran.com.framemoviegame.R;
import gallardo.fran.com.framemoviegame.constants.GameConstants;
import gallardo.fran.com.framemoviegame.listeners.HintDialogOnClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class Utilities {

    public static SharedPreferences getSharedPreferences(Context context) {
        // The context is cast to Activity, so callers must pass an Activity. Every hint read and
        // write in this class goes through the file returned here.
        return ((Activity)context).getSharedPreferences(((Activity)context).getString(R.string.app_key_shared_preferences), Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the asset can't be opened or decoded. The stream is closed in every case,
     * and an error while closing it is ignored.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path){
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and has no alpha. A sample size of 2 halves each
            // side, so a 1000x800 image decodes as 500x400.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            bitmap = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * The dialog offers what is available: a positive button that spends a hint when message is
     * non-empty, and a neutral button that lists earlier hints when unlockedHints is non-null. The
     * prompt text and which buttons get tinted follow from which of the two exist.
     */
    public static void showHintSelectorDialog(Context context, final TextView textView, final ImageButton imageButton, final String hintTitle, final String message, final String codeStageHintSavedSharedPreferences, final int numHint, final CharSequence[] unlockedHints) {

        final SharedPreferences preferences = Utilities.getSharedPreferences(context);

        boolean avaliableHint = false;
        boolean avaliableUnlockedHints = false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);


        //Check Current Hint
        if (message != null && !"".equals(message)) {
            avaliableHint = true;
            builder.setPositiveButton(R.string.dialog_new_hint, new HintDialogOnClickListener(context, textView, imageButton) {
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen hint number is saved under the stage key before the hint is
                    // spent. The countdown is then restarted so the icon and timer show the lower
                    // count.
                    preferences.edit().putInt(codeStageHintSavedSharedPreferences, numHint).apply();
                    Utilities.removeHint(getContext());
                    Utilities.startCountDownIfProceed(getContext(), getTextView(), getImageButton(), preferences);
                    Utilities.showAlert(getContext(), hintTitle, message, R.drawable.ic_info_light);
                }
            });

        }

        //Check Hint Shown
        if (unlockedHints != null) {
            avaliableUnlockedHints = true;
            // Null views are passed because showing the list touches neither the timer nor the
            // button.
            builder.setNeutralButton(R.string.dialog_all_hints, new HintDialogOnClickListener(context, null, null) {
                public void onClick(DialogInterface dialog, int which) {
                    Utilities.showAlertAll(getContext(), getContext().getString(R.string.dialog_all_hints_title), unlockedHints, R.drawable.ic_info_light);
                }
            });

        }
        StringBuffer titleAlert = new StringBuffer();
        boolean changeColorPositiveButton = false;
        boolean changeColorNeutralButton = false;
        // There are four cases: both options, only a new hint, only the list, or neither. Each
        // sets its own prompt and the buttons to tint.
        if(avaliableUnlockedHints && avaliableHint){
            titleAlert.append(context.getString(R.string.dialog_question_unlocked)).append(" ")
                      .append(context.getString(R.string.dialog_question_or)).append(" ")
                      .append(context.getString(R.string.dialog_question_new_hint));
            changeColorPositiveButton= true;
            changeColorNeutralButton= true;
        } else if(avaliableHint){
            titleAlert.append(context.getString(R.string.dialog_question_new_hint));
            changeColorPositiveButton= true;
        } else if(avaliableUnlockedHints){
            titleAlert.append(context.getString(R.string.dialog_question_unlocked));
            changeColorNeutralButton= true;
        } else {
            titleAlert.append(context.getString(R.string.dialog_no_unlocked_no_hints));
            // With neither option, an accept button is added so the dialog still has a button to
            // close it.
            builder.setPositiveButton(R.string.dialog_accept_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            changeColorPositiveButton= true;
        }


        builder.setTitle(context.getString(R.string.dialog_hint_title));
        builder.setIcon(R.drawable.ic_info_light);
        builder.setMessage(titleAlert.toString());
        AlertDialog alert = builder.create();
        alert.show();
        // Tinting comes after show(), once the dialog's title and button views are in place.
        changeColorAlert(context, alert, changeColorPositiveButton,changeColorNeutralButton,false);
    }

    public static void showAlertAll(Context context, String title, CharSequence[] unlockedHints, int resIcon) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !"".equals(title.trim())) {
            builder.setTitle(title);
            builder.setIcon(resIcon);
        }
        builder.setPositiveButton(R.string.dialog_accept_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // The list is for reading only, and the item listener does nothing.
        builder.setItems(unlockedHints, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Nothing to do
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        changeColorAlert(context, alert, true,false,false);
    }

    public static void showAlert(Context context, String title, String message, int resIcon) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !"".equals(title.trim())) {
            builder.setTitle(title);
            builder.setIcon(resIcon);
        }
        builder.setPositiveButton(R.string.dialog_accept_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setMessage(message);
        AlertDialog alert = builder.create();
        alert.show();
        changeColorAlert(context, alert, true,false,false);
    }

    /**
     * Always tints the title text. Each button is tinted only when its flag is set, so callers
     * pass true only for buttons they actually added.
     */
    private static void changeColorAlert(Context context, AlertDialog alert, boolean changeColorPositiveButton, boolean changeColorNeutralButton, boolean changeColorNegativeButton) {
        // Below API 21 the dialog has a title divider, which is tinted too; findViewById returns
        // null if the layout lacks it, and then there is nothing to tint.
        if(Build.VERSION.SDK_INT < 21) {
            int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alert.findViewById(dividerId);
            if(divider != null)
                divider.setBackgroundColor(context.getResources().getColor(R.color.theme_toolbar_color));

        }
        // The title view is found through its framework id name, not through a public API.
        int titleId = alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView titleEdit = (TextView) alert.findViewById(titleId);
        titleEdit.setTextColor(context.getResources().getColor(R.color.theme_toolbar_color));
        if(changeColorPositiveButton){alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.theme_toolbar_color));}
        if(changeColorNeutralButton){alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(context.getResources().getColor(R.color.theme_toolbar_color));}
        if(changeColorNegativeButton){alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.theme_toolbar_color));}
    }

    /**
     * Returns how many more stages must be cleared to unlock levelCode. Each level after the first
     * raises the requirement by STAGE_BLOCK_TO_PASS_LEVEL, and each earlier level counts as
     * completed stages. For example, with a block of 10, a target at index 2, and stored values 5
     * and 1 for the earlier levels: the requirement is 20, completed is 4 + 0, and the result is
     * 16.
     */
    public static int getNumberOfRequiredStagesToUnlockLevel(Context context, String levelCode){
        int totalStagesToUnlockLevel = 0;
        int totalStagesCompleted = 0;
        SharedPreferences preferences = getSharedPreferences(context);

        for(int i = 0; i < GameConstants.LEVEL_CODES.length; i++){
            // The requirement grows before the match test. So the target's own block counts, while
            // the first level adds none.
            if (i != 0) {
                totalStagesToUnlockLevel = totalStagesToUnlockLevel + GameConstants.STAGE_BLOCK_TO_PASS_LEVEL;
            }
            if(GameConstants.LEVEL_CODES[i].equals(levelCode)){
                break;
            }else{
                int saveStage = preferences.getInt(context.getString(R.string.stage_level_unlock) + GameConstants.LEVEL_CODES[i], 0);
                // A stored value above zero is reduced by one before it is added, so 5 adds 4. A
                // missing value reads as 0 and adds nothing.
                saveStage = (saveStage > 0) ? saveStage -1: saveStage;
                totalStagesCompleted = totalStagesCompleted + saveStage;
            }
        }

        // The result becomes zero or negative once enough stages are done.
        return totalStagesToUnlockLevel - totalStagesCompleted;
    }

    public static int getResId(String code, Class resourceClass) {
        Field field;
        int resId = -1;
        try {
            field = resourceClass.getDeclaredField(code);
            // For a static field the object passed to getInt is ignored. Any failure, such as an
            // unknown name, leaves the result at -1.
            resId = field.getInt(field);
        } catch (Exception e) {
        }
        return resId;
    }

    /**
     * Return Number of Availables Hints
     * @param context
     * @return
     */
    public static int checkAvailableHints(Context context) {

        Gson gson = new Gson();

        SharedPreferences preferences = Utilities.getSharedPreferences(context);

        String dateString;
        // -1 marks that no count has been stored yet.
        int avaliableHint = preferences.getInt(context.getString(R.string.avaliable_hints), -1);

        //Nothing stored yet: start with all hints
        if(avaliableHint == -1){
            avaliableHint = GameConstants.MAX_HINTS_AVAILABLE;
            preferences.edit().putInt(context.getString(R.string.avaliable_hints), avaliableHint).apply();
            dateString =  gson.toJson(Calendar.getInstance().getTime());
            preferences.edit().putString(context.getString(R.string.date_last_update_hint), dateString).apply();
        }else if( avaliableHint != GameConstants.MAX_HINTS_AVAILABLE){
            dateString = preferences.getString(context.getString(R.string.date_last_update_hint), "");
            Date storedDate = gson.fromJson(dateString, Date.class);
            Date actualDate = Calendar.getInstance().getTime();
            // difference is the number of whole periods since the timestamp, truncated toward
            // zero.
            long difference = dateDifference(actualDate, storedDate);
            //Calculation Actual Hints
            avaliableHint = (int) (avaliableHint + Math.abs(difference));
            avaliableHint =(avaliableHint > GameConstants.MAX_HINTS_AVAILABLE) ? GameConstants.MAX_HINTS_AVAILABLE : avaliableHint;

            // Nothing is written when less than one period has passed, so the timestamp stays put
            // and time keeps building toward the next refill.
            if(Math.abs(difference) > 0){
               preferences.edit().putInt(context.getString(R.string.avaliable_hints), avaliableHint).apply();
                // Moves the stamp on by the whole hours counted, keeping the partial hour.
                dateString =  gson.toJson(new Date(storedDate.getTime() + difference * GameConstants.HOURS_MILLIS));
                preferences.edit().putString(context.getString(R.string.date_last_update_hint), dateString).apply();
            }
        }

        return avaliableHint;
    }

    /**
     * Spends one hint. The count is refreshed first so any pending refills are applied before one
     * is taken away.
     */
    public static void removeHint(Context context) {
        SharedPreferences preferences = Utilities.getSharedPreferences(context);
        int availableHint = checkAvailableHints(context);
        String dateString;
        // Spending from a full stock restarts the timestamp now. While hints are full the
        // timestamp is never advanced, so the first refill comes one full period after this spend.
        if(availableHint == GameConstants.MAX_HINTS_AVAILABLE){
            Gson gson = new Gson();
            dateString =  gson.toJson(Calendar.getInstance().getTime());
            preferences.edit().putString(context.getString(R.string.date_last_update_hint), dateString).apply();
        }
        preferences.edit().putInt(context.getString(R.string.avaliable_hints), (availableHint -1)).apply();
    }

    /**
     * Returns whole periods from fecha2 to fecha1, truncated by integer division. The result is
     * negative when fecha1 is earlier.
     */
    private static long dateDifference(Date fecha1, Date fecha2){
        long horas = 0;

        Calendar cfecha1 = Calendar.getInstance();
        cfecha1.setTime(fecha1);

        Calendar cfecha2 = Calendar.getInstance();
        cfecha2.setTime(fecha2);

        long miliseg1 = cfecha1.getTimeInMillis();
        long miliseg2 = cfecha2.getTimeInMillis();

        long diff = miliseg1 - miliseg2;

        horas = diff/GameConstants.HOURS_MILLIS;

        return horas;
    }

    /**
     * Return Date To Next Hint
     * @param context
     * @return milliseconds to next hint
     */
    public static long dateToNextHint(Context context, SharedPreferences preferences) {
        // checkAvailableHints runs first, so the timestamp read below has already been moved
        // forward by any refills it applied.
        int avaliableHint = Utilities.checkAvailableHints(context);
        String dateString;
        long returnTime = 0;
        // When hints are full the result stays 0, which tells startCountDownIfProceed not to start
        // a countdown.
        if (avaliableHint != -1 && avaliableHint != GameConstants.MAX_HINTS_AVAILABLE) {

            Gson gson = new Gson();
            dateString = preferences.getString(context.getString(R.string.date_last_update_hint), "");
            Date storedDate = gson.fromJson(dateString, Date.class);
            Date actualDate = Calendar.getInstance().getTime();

            Calendar cfecha1 = Calendar.getInstance();
            cfecha1.setTime(actualDate);

            Calendar cfecha2 = Calendar.getInstance();
            cfecha2.setTime(storedDate);

            long miliseg1 = cfecha1.getTimeInMillis();
            long miliseg2 = cfecha2.getTimeInMillis();

            long diff = miliseg1 - miliseg2;

            // This is the time left in the current period. For example, with a one-hour period and
            // a timestamp 20 minutes old, 40 minutes remain.
            returnTime = GameConstants.HOURS_MILLIS - diff;

            // If the timestamp is more than a period old the remainder is negative, and a full
            // period is used instead.
            if (returnTime >= 0) {
                returnTime = GameConstants.HOURS_MILLIS - diff;
            } else {
                returnTime = GameConstants.HOURS_MILLIS;
            }
        }

        return returnTime;
    }

    /**
     * Sets the hint icon to match the current count, then starts a countdown for the time left
     * until the next refill. When that countdown ends, HintCountDownTime calls back here, so the
     * chain continues until the hints are full.
     */
    public static void startCountDownIfProceed(Context context, TextView chronometer, ImageButton imageButton, SharedPreferences preferences){
        long difference = Utilities.dateToNextHint(context, preferences);
         //Start Countdown
        int availableHints = Utilities.checkAvailableHints(context);
        // The count read just above already includes any refills applied by dateToNextHint, so the
        // icon matches the stored value.
        imageButton.setImageResource(Utilities.getResId("ic_light" + availableHints, R.drawable.class));
        // A result of 0 means the hints are full, so the icon is updated but no timer starts.
        if (difference > 0) {
            HintCountDownTime countDownTime = new HintCountDownTime(context, chronometer, imageButton, difference, GameConstants.COUNT_INTERVAL);
            countDownTime.start();
        }
    }

}
