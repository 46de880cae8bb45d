/*
 * Counts down to the next hint refill, showing the time left as HH:MM in a text view. When it
 * ends, it reads the current hint count, sets the button icon to match, and starts the next
 * countdown through Utilities unless the hints are full.
 */
package gallardo.fran.com.framemoviegame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.widget.ImageButton;
import android.widget.TextView;

import gallardo.fran.com.framemoviegame.R;
import gallardo.fran.com.framemoviegame.constants.GameConstants;

import java.util.concurrent.TimeUnit;

public class HintCountDownTime extends CountDownTimer {

    private Context context;

    private TextView chronometer;

    private ImageButton imageButton;

    public HintCountDownTime(Context context, TextView chronometer, ImageButton imageButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.chronometer = chronometer;
        this.imageButton = imageButton;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Minutes are taken modulo 60 and seconds are dropped, so 3,720,000 ms (62 minutes) shows
        // as 01:02.
        String hour = String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
        String min = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60);
        StringBuffer restTime = new StringBuffer();
        restTime.append(hour).append(":").append(min);
        chronometer.setText(restTime.toString());
    }

    @Override
    public void onFinish() {
        cancel();
        int availableHints = Utilities.checkAvailableHints(context);
        // The icon is chosen by name, so a count of 2 selects the drawable named ic_light2.
        imageButton.setImageResource(Utilities.getResId("ic_light" + availableHints, R.drawable.class));
        if (availableHints != GameConstants.MAX_HINTS_AVAILABLE) {
            SharedPreferences preferences = Utilities.getSharedPreferences(context);
            Utilities.startCountDownIfProceed(context, chronometer, imageButton, preferences);
        }
        // The text is cleared here. A countdown started just above writes it again on its own
        // later ticks.
        chronometer.setText(null);
    }
}
