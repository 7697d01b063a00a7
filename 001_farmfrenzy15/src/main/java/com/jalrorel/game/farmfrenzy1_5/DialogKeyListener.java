package com.jalrorel.game.farmfrenzy1_5;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Closes the message dialog when the back key is released; other keys are left to the dialog.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
	private final MessageDialogThread owner;

	DialogKeyListener(final MessageDialogThread owner) {
		this.owner = owner;
	}

	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			DialogState.close(dialog);
		}
		return true;
	}
}
