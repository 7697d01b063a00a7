package com.jalrorel.game.farmfrenzy1_5;

import java.util.Vector;

/**
 * What screen 3 lists: the records table (entries of ScoreEntry, lastIndex 12), the scrolling text list (lines,
 * lastIndex 4), their windows and columns, the last error code, and the profile list's seed.
 */
public class Session {
	public static int seed;
	public static int errorCode;
	public static Vector entries = new Vector();
	public static int firstEntry;
	public static int visibleEntries;
	public static int entriesStartY;
	public static boolean scrollableEntries;
	public static int prefixX, labelX, suffixX;
	public static Vector lines = new Vector();
	public static int firstLine;
	public static int visibleCount;
	public static int listStartY;
	public static boolean scrollable;

	/** Ranks the profiles by score, best first; the current one is highlighted. */
	public static void buildRecords() {
		entries.removeAllElements();
		Profile[] p = GameScreen.profiles;
		boolean[] used = new boolean[p == null ? 0 : p.length];
		for (int n = 0; n < used.length; n++) {
			int best = -1;
			for (int i = 0; i < p.length; i++) {
				if (!used[i] && (best == -1 || p[i].score > p[best].score)) {
					best = i;
				}
			}
			used[best] = true;
			entries.addElement(new ScoreEntry(n + 1, p[best].name, p[best].score, best == GameScreen.profileIndex));
		}
		firstEntry = 0;
		entriesStartY = Constants.lineHeight * 3;
		visibleEntries = Math.min(entries.size(), (GameScreen.screenHeight - entriesStartY - Constants.lineHeight * 2) / Constants.lineHeight);
		scrollableEntries = visibleEntries < entries.size();
		prefixX = Constants.sideMargin + 40;
		labelX = Constants.sideMargin + 60;
		suffixX = (GameScreen.screenWidth >> 1) + 200;
	}

	/** Fills the scrolling list with the given lines. */
	public static void buildLines(Vector text) {
		lines = text;
		firstLine = 0;
		listStartY = Constants.lineHeight * 3;
		visibleCount = Math.min(lines.size(), (GameScreen.screenHeight - listStartY - Constants.lineHeight * 2) / Constants.lineHeight);
		scrollable = visibleCount < lines.size();
	}

	/** Moves the shown window of the current list by one row, within its bounds. */
	public static void scroll(int dir) {
		if (GameScreen.lastIndex == 12) {
			firstEntry = Math.max(0, Math.min(entries.size() - visibleEntries, firstEntry + dir));
		} else if (GameScreen.lastIndex == 4) {
			firstLine = Math.max(0, Math.min(lines.size() - visibleCount, firstLine + dir));
		}
	}
}
