/*
 * Mutable inputs for a DialogBuilder; only context is set here, so title, message, positive text
 * and both listeners stay null until assigned.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

/** What a DialogBuilder puts into its AlertDialog. */
public final class DialogParams {
    public Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
