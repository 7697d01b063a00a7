package com.jalrorel.game.farmfrenzy1_5;

/**
 * The game's MIDlet. Its start creates the one game screen, starts the screen's loop thread once
 * and makes the screen current; pause and resume are handed on to the screen.
 */
public class gameMIDlet extends GameApp {
	public static gameMIDlet instance = null;
	public GameScreen screen = null;
	private Thread loop = null;

	public gameMIDlet() {
		instance = this;
	}

	@Override
	protected void startGame() {
		if (loop == null) {
			screen = new GameScreen();
			loop = new Thread(screen);
			loop.start();
		}
		if (screen != null) {
			DeviceController.getInstance().setCurrentDisplayable(screen);
		}
	}

	@Override
	protected void pauseGame() {
		if (screen != null) {
			screen.onHide();
		}
	}

	@Override
	protected void resumeGame() {
		if (screen != null) {
			screen.onShow();
		}
	}

	// the demo's exchange, handed on by AppCtrl.equals. An empty table marks the run as the
	// demo; a table naming a counter under "32" gets that counter, one more a call, only while the demo
	// may go on: the trial's end (its notice, state 99, or GameLevel clearing the started screen) stops it
	// for good, and the demo then shows its prompt and ends.
	private long demoCounter = 0;
	private boolean over = false;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof java.util.Hashtable)) {
			return super.equals(obj);
		}
		final java.util.Hashtable table = (java.util.Hashtable) obj;
		if (table.isEmpty()) {
			GameScreen.demoMode = true;
		} else if (table.get("32") != null) {
			over = over || loop != null && (screen == null || screen.trialOver());
			if (!over) {
				table.put(table.get("32"), Long.valueOf(++demoCounter));
			}
		}
		return false;
	}
}
