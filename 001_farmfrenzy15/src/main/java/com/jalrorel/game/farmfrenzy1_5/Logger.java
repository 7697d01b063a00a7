package com.jalrorel.game.farmfrenzy1_5;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * MIDP Screen: a title and the Android views in layout (made on the UI thread when first shown;
 * AppCtrl.context must be set). While current it is shown in
 * AppCtrl.getAddLayout() over the game view; its OK goes to the ActionHandler set with
 * setCommandListener. It also logs the errors handed to it.
 */
public abstract class Logger extends Displayable {
	protected LinearLayout layout;
	private TextView titleView = null;
	private volatile String title = null;
	private int code = 0;

	protected Logger() {
		layout = new LinearLayout(AppCtrl.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setClickable(true);
		layout.setBackgroundColor(0xFF203040);
	}

	public void setTitle(final String text) {
		title = text;
		if (titleView != null) {
			AppCtrl.context.runOnUiThread(new Runnable() {
				public void run() {
					showTitle();
				}
			});
		}
	}

	/** On the UI thread: the title view (made on first show) gets the title. */
	private void showTitle() {
		if (titleView == null) {
			titleView = new TextView(AppCtrl.context);
			titleView.setTextColor(0xFFFFFFFF);
			layout.addView(titleView, 0);
		}
		titleView.setText(title == null ? "" : title);
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onShow() {
		AppCtrl.context.runOnUiThread(new Runnable() {
			public void run() {
				final LinearLayout add = AppCtrl.getAddLayout();
				if (add == null || !isShown()) {
					return;
				}
				if (layout.getParent() != null) {
					((ViewGroup) layout.getParent()).removeView(layout);
				}
				showTitle();
				add.removeAllViews();
				add.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
				add.setVisibility(View.VISIBLE);
				layout.requestFocus();
			}
		});
	}

	@Override
	public void onHide() {
		AppCtrl.context.runOnUiThread(new Runnable() {
			public void run() {
				final LinearLayout add = AppCtrl.getAddLayout();
				if (add != null && layout.getParent() == add) {
					add.removeView(layout);
					add.setVisibility(View.GONE);
					// keys go to the game view again
					if (AppCtrl.midletview != null) {
						AppCtrl.midletview.requestFocus();
					}
				}
			}
		});
	}

	public void log(final Exception e) {
		code++;
		Log.e("Logger", String.valueOf(title), e);
	}

	public void onError(final Exception cause) {
		log(cause);
	}

	/** Number of errors this logger has been handed. */
	public int getCode() {
		return code;
	}

	/** What the shared table named by key holds for this screen, or null. */
	public Object getData(final Object key) {
		return ((Hashtable) RequestSender.lookup((RequestKey) key, null)).get(this);
	}

	public Object resolve(final Object value) {
		return value;
	}

	// the install checks' members (Command's cache calls, Command.verifyBuffer)
	/** Numbers the install checks read as text; verifyBuffer reads entry 1. */
	public static String[] values = { "0", "0" };

	/** A cached record as read from a shared table: a byte array or nothing; anything else is refused. */
	public static Object check(final Object value) {
		if (value != null && !(value instanceof byte[])) {
			throw new IllegalArgumentException("not a record");
		}
		return value;
	}
}
