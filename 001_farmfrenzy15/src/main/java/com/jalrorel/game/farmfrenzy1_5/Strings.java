package com.jalrorel.game.farmfrenzy1_5;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The game's text table and settings. load reads a resource of "KEY=value" lines (UTF-8; lines
 * starting with '#' and lines without '=' are skipped; '^' in a text is a forced line break) into
 * data: the texts T0..T170, M8, LANG, NA, ONLINE, er<code> ..., and the settings keys (ILANG,
 * PROZVUK, WLOG, FMAR ...) read with getInt. The flags below are the build's fixed switches.
 */
public final class Strings {

	/** Key to value (both String). The one table for the texts, settings and stored values. */
	public static final Hashtable data = new Hashtable();

	public static boolean devMode = false;          // in-level cheat squares
	public static boolean extraItemEnabled = true;  // main menu's extra item (slot 15, text 4: profiles)
	public static boolean hasExtraSheet = true;     // sprite sheet /img/d.png is loaded
	public static boolean plainMenu = false;        // menu sprites without their animations
	public static boolean showBadge = false;        // main menu badge with text T145
	public static boolean showFooter = false;       // back-key cell on the about screen (the layout has its own)
	public static boolean showNotice = true;        // back key under the expiry notice
	public static boolean simpleEnding = false;     // every won level ends with the same screen
	public static boolean smsMode = false;          // purchases by SMS rather than in-app
	public static int footerCount = 0;              // back key on screen 1 when > 0

	/** Reads resource "/" + name into data; clear empties data first. */
	public static void load(String name, boolean clear) throws IOException {
		InputStream in = AppCtrl.getResourceAsStream("/" + name);
		if (in == null)
			throw new IOException("no resource " + name);
		if (clear)
			data.clear();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq <= 0 || line.charAt(0) == '#')
					continue;
				data.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} finally {
			r.close();
		}
	}

	/** The text for key, or the key itself when the table has none. */
	public static String getString(String key) {
		Object v = data.get(key);
		return v != null ? (String) v : key;
	}

	/** With lookup the text for key (as getString(key)); without it the key itself. */
	public static String getString(String key, boolean lookup) {
		return lookup ? getString(key) : key;
	}

	public static String get(String key) {
		return getString(key);
	}

	/** The value of key as a number, or def when it is missing or not a number. */
	public static int getInt(String key, int def) {
		Object v = data.get(key);
		if (v == null)
			return def;
		try {
			return Integer.parseInt(((String) v).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A stored countdown or time value for key (see store), or def when none is stored. */
	public static int getTimestamp(String key, long def) {
		Object v = data.get(key);
		if (v != null) {
			try {
				return (int) Long.parseLong(((String) v).trim());
			} catch (NumberFormatException e) {
			}
		}
		return (int) def;
	}

	public static void store(String key, String value) {
		data.put(key, value);
	}

	public static void logMessage(String tag, String message) {
		Log.i(tag, message);
	}

	/** Line breaks become the '^' break that drawWrappedText knows; the ends are trimmed. */
	public static String normalize(String text) {
		if (text == null)
			return "";
		return text.replace("\r", "").replace("\\n", "^").replace('\n', '^').trim();
	}

	/** The parts of text between separators; empty parts are kept. */
	public static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int i;
		while ((i = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, i));
			start = i + 1;
		}
		parts.addElement(text.substring(start));
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}
}
