package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Pause, resume and stop; activity results; the message dialog. */
public class HostTest extends GameTest {
	@Test
	public void lifecycleResultsAndDialogs() throws Exception {
		start();
		LoopingMediaPlayer music = GameScreen.music;
		assertEquals(State.STARTED, shadowOf(music).getState());
		// The status listeners (music) and the midlet follow the activity
		cmd("pause");
		assertTrue(AppCtrl.bStatePause);
		assertEquals(State.PAUSED, shadowOf(music).getState());
		cmd("resume", "frames 2");
		assertFalse(AppCtrl.bStatePause);
		assertEquals(State.STARTED, shadowOf(music).getState());
		cmd("stop");
		assertEquals(State.PAUSED, shadowOf(music).getState());
		cmd("start", "frames 2");
		assertEquals(State.STARTED, shadowOf(music).getState());
		assertTrue("the menu shows that the game is paused", GameScreen.paused);
		tap(OPTIONS);
		assertFalse("the first touch ends the pause", GameScreen.paused);
		tap(OPTIONS);
		assertEquals("the game goes on", 2, GameScreen.currentScreenId);
		// A result asked for on a game thread, answered OK (data) or cancelled (null)
		assertNotNull(askResult("OK"));
		assertNull(askResult("CANCELED"));
		// The message dialog on its own looper thread, closed by its button or the back key
		for (int i = 0; i < 2; i++) {
			MessageDialogThread t = new MessageDialogThread("Note", "Hello", "Close");
			t.start();
			for (int n = 0; n < 50 && DialogState.dialog == null; n++) cmd("wait 100");
			assertTrue(DialogState.dialog.isShowing());
			if (i == 0) cmd("button negative");
			else DialogState.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			t.join(5000);
			assertFalse("the dialog's thread ends", t.isAlive());
			assertNull(DialogState.dialog);
		}
	}

	private Intent askResult(String answer) throws Exception {
		FutureTask<Intent> ask = new FutureTask<>(() -> AppCtrl.getActivityResult(new Intent(Intent.ACTION_PICK)));
		new Thread(ask).start();
		for (int n = 0; n < 50 && shadowOf(AppCtrl.context).peekNextStartedActivityForResult() == null; n++) cmd("wait 100");
		cmd("result " + answer);
		return ask.get(10, TimeUnit.SECONDS);
	}
}
