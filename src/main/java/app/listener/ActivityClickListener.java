/*
 * Does one action for each kind. Kind 0 opens the document picker for images, kind 1 flips flashOn
 * and then calls toggleFlash, and any other kind closes the screen.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import z8gl.hz50.orr_.camera.activity.FlashlightActivity;

/** Clicks of the scanner screen: 0 gallery, 1 flash, 2 status text. */
public final class ActivityClickListener implements View.OnClickListener {
	public final FlashlightActivity activity;
	public final int kind;

	public ActivityClickListener(FlashlightActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View view) {
		switch (kind) {
			case 0:
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// The picked image comes back through the activity's onActivityResult under
				// request code 100.
				activity.startActivityForResult(intent, 100);
				return;
			case 1:
				activity.flashOn = !activity.flashOn;
				activity.toggleFlash();
				return;
			default:
				activity.finish();
		}
	}
}
