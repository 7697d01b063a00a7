package com.jalrorel.game.farmfrenzy1_5;

/**
 * Runs a submit click off the UI thread: an OK command (MIDP type 4) goes to the shown screen's
 * ActionHandler, which reads the entered text.
 */
final class ClickTask implements Runnable {
	private final InputWatcher watcher;

	ClickTask(final InputWatcher watcher) {
		this.watcher = watcher;
	}

	/** Called on the UI thread: takes the entered text, then hands the command on. */
	public final void execute() {
		watcher.owner.textChanged();
		new Thread(this).start();
	}

	public final void run() {
		final Displayable shown = AppCtrl.currentDisplayable;
		if (shown instanceof Logger) {
			shown.fireCommand(new Command("OK", 4, 1));
		}
	}
}
