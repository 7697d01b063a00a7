/*
 * Thread that shows a non-cancelable alert with an optional title, HTML message and close button.
 * It publishes the dialog and its listener in DialogState, runs its own message loop, and clears
 * that shared state when the loop ends.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Html;

final class MessageDialogThread extends Thread {

	MessageDialogThread(final String title, final String message, final String closeBut) {
		this.title = title;
		this.message = message;
		this.negative = closeBut;
	}

	@Override
	public final void run() {
		
		// The dialog's callbacks need a Looper on this thread. The code after loop() runs only
		// once that loop quits.
		Looper.prepare();
		
		if (Looper.myLooper() != null) {
			DialogState.dialogListener = new DialogDismissListener(this);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.context);
			builder.setOnKeyListener(new DialogKeyListener(this));
			if (title != null) builder.setTitle(title);
			if (message != null) builder.setMessage(Html.fromHtml(message));
			if (negative != null) builder.setNegativeButton(negative, new DialogButtonListener(this));
			
			DialogState.dialog = DialogState.create(builder);
			DialogState.dialog.setCancelable(false);
			DialogState.show(DialogState.dialog);
			
			Looper.loop();
			DialogState.dialog = null;
			DialogState.dialogListener = null;
			DialogState.resetCommands(false);
		}
	}
	
	private String title;
	private String message;
	private String negative;
}
