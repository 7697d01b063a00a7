package com.jalrorel.game.farmfrenzy1_5;

import android.content.DialogInterface;
import android.os.Looper;

/**
 * Made on the message dialog's own looper thread; when the dialog is dismissed it ends that
 * thread's loop, so MessageDialogThread.run goes on to clear the dialog state.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final MessageDialogThread owner;
	private final Looper looper;

	DialogDismissListener(final MessageDialogThread owner) {
		this.owner = owner;
		this.looper = Looper.myLooper();
	}

	public final void onDismiss(final DialogInterface dialog) {
		if (looper != null && looper != Looper.getMainLooper()) {
			looper.quit();
		}
	}
}
