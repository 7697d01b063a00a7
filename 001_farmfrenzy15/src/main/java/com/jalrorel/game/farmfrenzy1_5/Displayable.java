package com.jalrorel.game.farmfrenzy1_5;

/**
 * Base of everything DeviceController can make current (the game canvas and the text screens).
 * onShow/onHide are called when it becomes or stops being current. The static request keys name
 * the shared request tables that Command, DeviceController and LicenseView go through.
 */
public abstract class Displayable {
	public static Object activeRequest = new RequestKey("active", 1);
	public static Object cacheKey = new RequestKey("cache", 2);
	public static Object sharedKey = new RequestKey("shared", 3);

	protected ActionHandler listener = null;

	public void onShow() {
	}

	public void onHide() {
	}

	/** The handler that hears this displayable's commands (MIDP's setCommandListener). */
	public void setCommandListener(final ActionHandler handler) {
		listener = handler;
	}

	/** Hands a command raised on this displayable to its handler, if any. */
	public final void fireCommand(final Command command) {
		final ActionHandler handler = listener;
		if (handler != null) {
			handler.onEvent(command, this);
		}
	}

	public boolean isShown() {
		return AppCtrl.currentDisplayable == this;
	}
}
