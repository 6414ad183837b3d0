/*
 * Fills DialogParams through chained setters and builds a new AlertDialog from them on each
 * create; the negative button always uses the platform cancel label.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Collects DialogParams and builds an AlertDialog from them. */
public final class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public final DialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        params.negativeListener = listener;
        return this;
    }

    /**
     * Reads params at call time, so later setter calls leave built dialogs unchanged; unset fields
     * pass to AlertDialog.Builder as null.
     */
    public final AlertDialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .setNegativeButton(android.R.string.cancel, params.negativeListener)
                .create();
    }
}
