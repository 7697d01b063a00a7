package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Vibrator;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVibrator;

/** Options kept in the profile, music and sound follow them, vibration follows them. */
public class OptionsTest extends GameTest {
	static final int[] SOUND = { 360, 163 }, MUSIC = { 360, 219 }, VIBRATION = { 360, 275 }, LANGUAGE = { 360, 107 };

	@Test
	public void optionsAreKeptAndFollowed() throws Exception {
		start();
		// yes to sound: music and effects on, the menu's music plays
		MediaPlayer music = GameScreen.music;
		assertNotNull("menu music", music);
		assertEquals(State.STARTED, shadowOf(music).getState());
		tap(OPTIONS);
		assertEquals(2, GameScreen.currentScreenId);
		tap(MUSIC);
		assertEquals(0, GameScreen.settings[1]);
		assertNull(GameScreen.music);
		assertEquals("music off stops it", State.END, shadowOf(music).getState());
		tap(MUSIC);
		assertEquals(State.STARTED, shadowOf(GameScreen.music).getState());
		tap(SOUND);
		assertEquals(0, GameScreen.settings[3]);
		// Vibration on (new profile) -> a click vibrates; off -> it does not
		ShadowVibrator vib = shadowOf((Vibrator) AppCtrl.context.getSystemService("vibrator"));
		tap(VIBRATION);
		assertEquals(0, GameScreen.settings[0]);
		assertEquals("the click before the switch", Feedback.VIBRATE_MS, vib.getMilliseconds());
		((Vibrator) AppCtrl.context.getSystemService("vibrator")).vibrate(1);
		tap(LANGUAGE);
		assertEquals("vibration off: no click feedback", 1, vib.getMilliseconds());
		// Kept in the profile's record: vibration 0, music 1, language 0, sound 0
		tap(BACK);
		assertEquals(0, GameScreen.currentScreenId);
		assertArrayEquals(new byte[] { 0, 1, 0, 0 }, storedSettings());
	}
}
