/*
 * The open button builds an ACTION_VIEW intent for the saved file's content URI, with the type the
 * resolver reports, and starts it; every button then dismisses the dialog.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.task.DispatchTask;

/** Buttons of the "file saved" dialog: 1 opens the file (task target) through SavedFileProvider with the task's Context, 0 closes. */
public final class SaveDialogListener implements DialogInterface.OnClickListener {
    public final DispatchTask task;
    public final int kind;

    public SaveDialogListener(DispatchTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 1 needs task.target to be the File and task.argument a Context; other kinds only
        // close the dialog.
        if (kind == 1) {
            File file = (File) task.target;
            Context context = (Context) task.argument;
            Uri uri = SavedFileProvider.uriFor(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The resolver asks SavedFileProvider.getType, which maps the file's extension to a
            // type.
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            // NEW_TASK lets a non-activity Context start the viewer, and READ_URI_PERMISSION lets
            // the viewer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
        dialog.dismiss();
    }
}
