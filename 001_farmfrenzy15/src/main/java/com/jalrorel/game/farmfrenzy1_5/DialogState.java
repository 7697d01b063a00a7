package com.jalrorel.game.farmfrenzy1_5;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Hashtable;

/**
 * The message dialog that is open (MessageDialogThread) and its dismiss listener; and the
 * numeric entries SaveManager takes from the loaded translate table.
 */
public final class DialogState {
	public static volatile AlertDialog dialog = null;
	public static volatile DialogDismissListener dialogListener = null;

	private DialogState() {
	}

	/** Dismisses the dialog and ends its looper thread. */
	static void close(final DialogInterface shown) {
		shown.dismiss();
		final DialogDismissListener listener = dialogListener;
		if (listener != null) {
			listener.onDismiss(shown);
		}
	}

	/**
	 * After a dialog: the current canvas is shown again (onShow, MIDP's showNotify) unless hidden
	 * is true, and repainted.
	 */
	public static void resetCommands(final boolean hidden) {
		final GameCanvas canvas = AppCtrl.getCurrentCanvas();
		if (canvas != null) {
			if (!hidden) {
				canvas.onShow();
			}
			canvas.repaint();
		}
	}

	/** Gives the entry key the value def when the table has no such entry. */
	public static void apply(final Hashtable table, final String key, final int def) {
		if (table.get(key) == null) {
			table.put(key, String.valueOf(def));
		}
	}

	/** True when the entry key holds a number. */
	public static boolean verify(final Hashtable table, final String key, final int def) {
		return table.get(key) != null && read(table, key, def ^ 1) == read(table, key, def);
	}

	/** The entry key as a number, or def when it is missing or no number. */
	public static int read(final Hashtable table, final String key, final int def) {
		final Object v = table.get(key);
		try {
			return v == null ? def : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
