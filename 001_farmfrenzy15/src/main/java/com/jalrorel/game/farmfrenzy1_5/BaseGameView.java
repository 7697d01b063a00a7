/*
 * Base surface view that feeds Android key and touch events to the canvas that AppCtrl reports as
 * current, and tracks the drawing surface's readiness and size. Keys are translated through keyMap
 * into the codes the canvas expects, and touches become pointer press, drag and release calls.
 * Size and focus changes go to the same canvas and are followed by a refresh. Subclasses supply
 * draw(), which should check surfaceReady: the surface callbacks set it and pause() clears it.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class BaseGameView extends SurfaceView
    implements SurfaceHolder.Callback {
    /**
     * Holder whose lock serializes drawing; AdTask.checkin also locks it.
     */
    public SurfaceHolder holder = null;
    public boolean surfaceReady = false;
    public int width = 0;
    public int height = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    private int spareX = 0;
    private int spareY = 0;

    /**
     * Pairs of an Android key code and the code passed to the canvas; keys not listed map to 0 and
     * go to the default handling.
     */
    private final int[][] keyMap = {
        {KeyEvent.KEYCODE_0, 48}, {KeyEvent.KEYCODE_1, 49}, {KeyEvent.KEYCODE_2, 50}, {KeyEvent.KEYCODE_3, 51}, {KeyEvent.KEYCODE_4, 52},
        {KeyEvent.KEYCODE_5, 53}, {KeyEvent.KEYCODE_6, 54}, {KeyEvent.KEYCODE_7, 55}, {KeyEvent.KEYCODE_8, 56}, {KeyEvent.KEYCODE_9, 57},
        {KeyEvent.KEYCODE_STAR, 42}, {KeyEvent.KEYCODE_POUND, 35}, {KeyEvent.KEYCODE_DPAD_UP, 19},
        {KeyEvent.KEYCODE_DPAD_DOWN, 20}, {KeyEvent.KEYCODE_DPAD_LEFT, 21},
        {KeyEvent.KEYCODE_DPAD_RIGHT, 22}, {KeyEvent.KEYCODE_DPAD_CENTER, 23},
        {KeyEvent.KEYCODE_BACK, 1048560},
        {KeyEvent.KEYCODE_MENU, 1048561},
        {KeyEvent.KEYCODE_A, 1048562},
        {KeyEvent.KEYCODE_B, 1048563},
        {KeyEvent.KEYCODE_X, 1048564},
        {KeyEvent.KEYCODE_Y, 1048565}
    };

    private int keyCode = 0;
    private int keyAction = 0;
    private GameCanvas keyCanvas = null;
    private int mappedCode = 0;
    private int touchAction = 0;
    private boolean touchHandled = false;
    private GameCanvas touchCanvas = null;
    private int lastX = 0;
    private int lastY = 0;
    private int moveX = 0;
    private int moveY = 0;
    private int mappedKey = 0;
    private int spareKey = 0;

    private static volatile int[][] sharedKeyMap = null;

    public BaseGameView(final Context ctx) {
        super(ctx);
        new Paint();
        setFocusable(true);
        setFocusableInTouchMode(true);
        holder = getHolder();
        holder.addCallback(this);
    }

    public final void pause() {
        surfaceReady = false;
    }

    public final boolean dispatchKeyEvent(final KeyEvent event) {
        keyCode = event.getKeyCode();

        // Volume keys return false, so they are not consumed here.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }

        // Repeats are swallowed, so a held key gives one press and one release.
        if (event.getRepeatCount() > 0) {
            return true;
        }

        keyAction = event.getAction();
        // Any other action goes to the default handling.
        if (keyAction == KeyEvent.ACTION_DOWN || keyAction == KeyEvent.ACTION_UP) {
            keyCanvas = AppCtrl.getCurrentCanvas();
            if (keyCanvas == null) {
                SystemClock.sleep(20L);
                return super.dispatchKeyEvent(event);
            }

            mappedKey = 0;
            // Linear search where the first match wins; no listed code is 0, so 0 marks an
            // unmapped key.
            for (int c = 0; c < keyMap.length; c++) {
                if (keyMap[c][0] == keyCode) {
                    mappedKey = keyMap[c][1];
                    break;
                }
            }
            mappedCode = mappedKey;

            if (mappedCode == 0) {
                SystemClock.sleep(20L);
                return super.dispatchKeyEvent(event);
            }

            if (keyAction == KeyEvent.ACTION_DOWN) keyCanvas.keyPressed(mappedCode); else keyCanvas.keyReleased(mappedCode);
            // Each path sleeps briefly before returning, which paces how fast events reach the
            // canvas.
            SystemClock.sleep(10L);
            return true;
        }

        SystemClock.sleep(20L);
        return super.dispatchKeyEvent(event);
    }

    public final boolean dispatchTouchEvent(final MotionEvent event) {
        touchAction = event.getAction();
        touchCanvas = AppCtrl.getCurrentCanvas();
        if (touchCanvas == null) {
            SystemClock.sleep(10L);
            return super.dispatchTouchEvent(event);
        }

        touchHandled = false;
        switch (touchAction) {
            // The press position is remembered so that MOVE forwards only real changes.
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                touchCanvas.pointerPressed(lastX, lastY);
                touchHandled = true;
                break;
            case MotionEvent.ACTION_UP:
                lastX = 0;
                lastY = 0;
                touchCanvas.pointerReleased((int) event.getX(), (int) event.getY());
                touchHandled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                // Moves to the same pixel are dropped; a MOVE sleeps here and again below, 20 ms
                // in total.
                if (Math.abs(moveX - lastX) > 0 || Math.abs(moveY - lastY) > 0) {
                    lastX = moveX;
                    lastY = moveY;
                    touchCanvas.pointerDragged(lastX, lastY);
                }
                touchHandled = true;
                SystemClock.sleep(10L);
                break;
        }

        SystemClock.sleep(10L);
        // Actions other than down, up and move, such as cancel, return false.
        return touchHandled;
    }

    public final void resize(final int w, final int h) {
        // A negative argument means the view's current size is used, so resize(-1, -1) just sends
        // the present size again.
        width = w > -1 ? w : getWidth();
        height = h > -1 ? h : getHeight();

        final GameCanvas canvas = AppCtrl.getCurrentCanvas();
        if (canvas != null) {
            // The canvas size fields are set first, so they already hold the new size when
            // sizeChanged runs.
            canvas.canvasWidth = width;
            canvas.canvasHeight = height;
            canvas.sizeChanged(width, height);
        }
        refreshCurrentCanvas();
    }

    public abstract void draw(GameCanvas canvas);

    protected void onSizeChanged(final int newW, final int newH, final int oldW, final int oldH) {
        super.onSizeChanged(newW, newH, oldW, oldH);
        resize(newW, newH);
    }

    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        final GameCanvas canvas = AppCtrl.getCurrentCanvas();
        if (canvas != null) {
            canvas.focusChanged(hasFocus);
        }
        refreshCurrentCanvas();
    }

    private static void refreshCurrentCanvas() {
        // Any exception from refresh is swallowed, so the size and focus callbacks always
        // complete.
        try {
            final GameCanvas canvas = AppCtrl.getCurrentCanvas();
            if (canvas != null)
                canvas.refresh();
        } catch (Exception unused) {}
    }

    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {}

    public void surfaceCreated(final SurfaceHolder holder) {
        surfaceReady = false;
        surfaceReady = true;
    }

    public void surfaceDestroyed(final SurfaceHolder holder) {
        surfaceReady = false;
    }
}
