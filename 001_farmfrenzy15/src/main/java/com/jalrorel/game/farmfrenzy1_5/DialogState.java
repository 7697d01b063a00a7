package com.jalrorel.game.farmfrenzy1_5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Hashtable;

/**
 * The message dialog that is open (MessageDialogThread), made and shown on the UI thread, and its
 * dismiss listener that ends MessageDialogThread's loop; and the
 * numeric entries SaveManager takes from the loaded translate table.
 */
public final class DialogState {
	public static volatile AlertDialog dialog = null;
	public static volatile DialogDismissListener dialogListener = null;

	private DialogState() {
	}

	/** Runs job on the UI thread and waits for it (at once when called there). */
	private static void onUiThread(final Runnable job) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			job.run();
			return;
		}
		final boolean[] done = { false };
		AppCtrl.context.runOnUiThread(new Runnable() {
			public void run() {
				try {
					job.run();
				} finally {
					synchronized (done) {
						done[0] = true;
						done.notifyAll();
					}
				}
			}
		});
		synchronized (done) {
			while (!done[0]) {
				try {
					done.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Makes the dialog on the UI thread, not cancelable, and shows it there, so its window, buttons
	 * and dismissal all belong to that thread; the caller's looper thread only waits for the
	 * dismissal. The dialog is showing when this returns.
	 */
	static AlertDialog create(final AlertDialog.Builder builder) {
		final AlertDialog[] made = new AlertDialog[1];
		onUiThread(new Runnable() {
			public void run() {
				builder.setCancelable(false);
				made[0] = builder.create();
				made[0].show();
			}
		});
		return made[0];
	}

	/** Shows the dialog on the UI thread (it is already showing after create). */
	static void show(final AlertDialog shown) {
		onUiThread(new Runnable() {
			public void run() {
				shown.show();
			}
		});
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
