/*
 * Closes the message dialog when its button is clicked, going through DialogState.close so that
 * the dialog's looper thread also stops.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.content.DialogInterface;

/**
 * The message dialog's close button: closes the dialog.
 */
final class DialogButtonListener implements DialogInterface.OnClickListener {
	private final MessageDialogThread owner;

	DialogButtonListener(final MessageDialogThread owner) {
		this.owner = owner;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// The button index is not checked, so every button closes the dialog; close also calls the
		// stored dismiss listener directly.
		DialogState.close(dialog);
	}
}
