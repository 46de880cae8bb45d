package gallardo.fran.com.framemoviegame.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * <p>
 *     Hint OnClickListener dialog. Keeps the context, the hint
 *     text view and the hint button for subclasses
 */

public abstract class HintDialogOnClickListener implements DialogInterface.OnClickListener {


    private Context context;
    private TextView textView;
    private ImageButton imageButton;

    /**
     * Inits hint dialog
     * @param context
     * @param textView
     * @param imageButton
     */
    public HintDialogOnClickListener(Context context, TextView textView, ImageButton imageButton) {
        this.context = context;
        this.textView = textView;
        this.imageButton = imageButton;
    }

    @Override
    public abstract void onClick(DialogInterface dialog, int which) ;

    public Context getContext() {
        return context;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageButton getImageButton() {
        return imageButton;
    }
}
