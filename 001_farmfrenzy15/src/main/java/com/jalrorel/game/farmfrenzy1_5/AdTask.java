/*
 * Shows an ad button and drives the Heyzap check-in and load calls, which it runs on the UI
 * thread. show() places the button from the current screen size and level, then starts one worker
 * thread. That thread posts a load, then waits for setPlacement or clearPlacement to raise the
 * pending flag and posts one check-in for each raise. Posting works through the instance state
 * field: postState waits for it to return to 0, sets the request, and hands the same object to
 * runOnUiThread, whose run() acts on it and resets it to 0 in its finally block.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.os.SystemClock;

import com.heyzap.sdk.HeyzapLib;

public class AdTask implements Runnable {
    /**
     * Request for run(): -1 is the worker loop, 1 a check-in, 2 a load and 0 idle; the finally in
     * run() always puts it back to 0.
     */
    private volatile int state = 0;

    /**
     * The worker clears this before each check-in, so several calls between two polls give only
     * one check-in.
     */
    private volatile static boolean pending = false;
    private volatile static boolean adLoaded = false;
    private volatile static boolean running = false;

    private static String pendingPlacement = null;
    private static int buttonX = 100;
    private static int buttonY = 100;
    private static int buttonWidth = 100;
    private static int buttonHeight = 100;

    public final static void show() {
        final AdTask task = new AdTask();
        buttonWidth = GameScreen.currentScreen.getWidth();
        buttonHeight = GameScreen.currentScreen.getHeight();
        // The button sits flush with the right edge: a screen 480 wide and an image 100 wide give
        // x 380, and level 11 then moves it to 360.
        buttonX = GameScreen.screenWidth - buttonWidth;
        visible = true;

        if (Constants.levelId == 6) {
            buttonY = 45;
        } else if (Constants.levelId == 10) {
            buttonY = 60;
        } else if (Constants.levelId == 11) {
            buttonX -= 20;
            buttonY = 95;
        } else if (Constants.levelId == 14) {
            buttonX -= 40;
            buttonY = 130;
        } else if (Constants.levelId == 12) {
            buttonX -= 80;
            buttonY = 160;
        } else if (Constants.levelId == 15) {
            buttonX -= 110;
            buttonY = 130;
        }

        // The running flag keeps a second show() from starting another worker thread.
        if (!adLoaded && !running) {
            task.state = -1;
            running = true;
            new Thread(task).start();
            Thread.yield();
        }
    }

    /**
     * Synchronized so only one request is in flight; for states other than 2 it also waits until
     * the UI thread has run it, so the caller blocks until the check-in is done.
     */
    private synchronized void postState(final int newState) {
        waitIdle();
        this.state = newState;
        AppCtrl.context.runOnUiThread(this);
        Thread.yield();
        if (newState != 2) {
            waitIdle();
        }
    }

    public static void drawButton(final Canvas2 canvas) {
        canvas.drawImage(GameScreen.currentScreen, buttonX, buttonY, 20);
    }

    public final static void setPlacement(final String value) {
        pending = true;
        pendingPlacement = value;
    }

    /**
     * Strict bounds exclude the edges: with x 380 and width 100, only 381 to 479 count.
     */
    public static boolean isInside(final int mx, final int my) {
        return mx > buttonX && mx < buttonX + buttonWidth && my > buttonY
            && my < buttonY + buttonHeight;
    }

    public final static void clearPlacement() {
        pending = true;
        pendingPlacement = null;
    }

    private final void waitIdle() {
        while (state != 0) {
            SystemClock.sleep(10L);
        }
    }

    private void checkin() {
        if (AppCtrl.midletview != null) {
            // Holding the surface holder lock while waiting keeps GameView.draw, which locks the
            // same object, from drawing during the check-in.
            synchronized (AppCtrl.midletview.holder) {
                postState(1);
            }
        }
    }

    public final void run() {
        try {
            switch (state) {
            case -1:
                // Cleared first so the postState call just below does not wait on this instance's
                // own -1.
                state = 0;
                postState(2);
                while (running) {
                    if (pending) {
                        pending = false;
                        checkin();
                    }
                    while (!pending && running) {
                        SystemClock.sleep(100L);
                    }
                }
                return;

            case 1:
                if (pendingPlacement == null) {
                    HeyzapLib.checkin(AppCtrl.context);
                } else {
                    HeyzapLib.checkin(AppCtrl.context, pendingPlacement);
                }
                counters[0]++;
                counters[1]--;
                return;

            case 2:
                if (!adLoaded) {
                    adLoaded = true;
                    HeyzapLib.load(AppCtrl.context, false);
                    counters[1] = 1;
                }
                return;

            default:
                return;
            }

        } finally {
            state = 0;
        }
    }

    // The rest of this helper, as LevelRenderer calls it: the button is up between show/start and
    // hide, and the game class draws it (drawButton) and checks in on a touch inside it
    // (isInside, clearPlacement) while visible.
    public volatile static boolean visible = false;
    // 0: check-ins made, 1: check-ins the loaded ad still offers (one a load).
    private static final int[] counters = new int[2];

    public static boolean isLoaded() {
        return adLoaded;
    }

    public static int[] getCounters() {
        return counters;
    }

    /** -1 while the button is not up (never started, or hidden), else 0. */
    public static int getState() {
        return visible ? 0 : -1;
    }

    public static void start() {
        show();
    }

    public static void hide() {
        visible = false;
    }

    /** Posts the load (state 2) to the UI thread; it runs at most once. */
    public static void load() {
        final AdTask task = new AdTask();
        task.state = 2;
        AppCtrl.context.runOnUiThread(task);
    }
}
