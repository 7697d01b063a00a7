package com.jalrorel.game.farmfrenzy1_5;

/**
 * MIDP Canvas on the game view: BaseGameView hands it touches, keys, size and focus changes, and
 * repaint() paints it at once through AppCtrl.midletview.
 */
public abstract class GameCanvas extends Displayable {
	public int canvasWidth = 0;
	public int canvasHeight = 0;

	public abstract void paint(Canvas2 g);

	/** Paints this canvas now when it is the current one and the view can draw. */
	public void repaint() {
		final BaseGameView view = AppCtrl.midletview;
		if (view != null && AppCtrl.currentCanvas == this) {
			view.draw(this);
		}
	}

	public void pointerPressed(final int x, final int y) {
	}

	public void pointerReleased(final int x, final int y) {
	}

	public void pointerDragged(final int x, final int y) {
	}

	public void keyPressed(final int keyCode) {
	}

	public void keyReleased(final int keyCode) {
	}

	public void sizeChanged(final int w, final int h) {
	}

	public void focusChanged(final boolean hasFocus) {
	}

	/** Called after a size or focus change; repaints by default. */
	public void refresh() {
		repaint();
	}

	@Override
	public void onShow() {
		final BaseGameView view = AppCtrl.midletview;
		if (view != null && view.width > 0) {
			canvasWidth = view.width;
			canvasHeight = view.height;
		}
	}
}
