package com.jalrorel.game.farmfrenzy1_5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * The game canvas and all of the game's state.
 * Its thread loads the texts, layout and profiles, then updates and paints a frame every FRAME_MS: the layout
 * screens outside a level (menu 0, level choice 1, options 2, about/records/list 3, help 4,8,5,9,11-14, shop 6,
 * profiles 7, sound question 10) or the running GameLevel. Touches and keys are queued by the UI thread and
 * handled on the game thread.
 */
public class GameScreen extends GameCanvas implements Runnable, ActionHandler {
	private static final int FRAME_MS = 50;
	private static final int LEVELS = 48;
	/** Layout screen of each help page, in page order. */
	private static final int[] HELP = { 4, 8, 5, 9, 11, 12, 13, 14 };
	/** Highlighted sprite slot of each main menu zone (16 highlights slot 10). */
	private static final int[] MENU_SLOT = { 11, 12, 13, 14, 15, 16, 9, 8 };
	private static final String LIST_KEY = SaveManager.primarySaveKey;
	private static final String TRIAL_KEY = "trial";

	// ---- screen and drawing state (LevelRenderer, GameLevel, AdTask) ----
	public static int screenWidth = 800;
	public static int screenHeight = 480;
	public static TextRenderer[] fonts = TextRenderer.createFonts();
	public static GameImage[] layers = new GameImage[7];
	public static GameImage logoImage, pauseImage, infoImage, activeDialog, currentScreen;
	public static Object overlayData, activePopup;
	public static boolean overlayEnabled, autoLanguage, boardOpen, expandedMenu, paused, pulse, submenuOpen;
	public static boolean bonusUnlocked, connected, requireUnlock, shopUnlocked = true, soundSupported = true;
	public static boolean fmarHint;
	public static int currentScreenId, lastIndex = 13, mode, moveMode, offsetX, optionIndex, shopIndex, slotCount = 1;
	public static int focusIndex = -1, highlightedItem = -1, firstExtraAnim, secondExtraAnim, frameCounter;
	public static int[] itemTypes;
	public static int[] unlockStates = new int[16];
	public static int[] badgeRect = { 20, 20, 120, 40 };
	public static int[] shopStates = new int[7];
	public static int[] shopPrices = { 250, 600, 250, 600, 0, 0, 0 };

	// ---- the chosen profile's data (SaveManager's profile record layout) ----
	public static Profile[] profiles;
	public static int profileIndex;
	public static byte[] settings, buildingStates, levelDone, achievements, actionFlags, byteTable, bonusFlags;
	public static int[] cellStates, cropTypes, shuffledOrder, scoreTable, statCounters, counters;
	public static byte[][] levelData = new byte[10][];
	public static byte[] savedData;
	public static int animFrame, coinTotal;

	// ---- the running level (GameLevel) ----
	public static int variant, coinCount, bonusCount, choiceMade, clickSound = 15, activeItemIndex = -1;
	public static int[] activeBonus = new int[4];
	public static int[] slotEntityIds = new int[6];
	public static int[][] cellGrid;
	public static boolean inGame, isPaused, needsRefresh, showingDialog, cropsDirty;
	public static LoopingMediaPlayer music;

	// ---- trial and expiry countdown (GameLevel.update) ----
	public static String[] keyNames = { "TLA", "TLB" };
	public static String label = "TLB";
	public static long[] timeStamps;
	public static long counter = 104400000L;
	public static long deadline = Long.MAX_VALUE;
	public static boolean debugDraw, demoMode;
	public static Hashtable cache = Strings.data;
	public static String[] contactInfo;
	public static String[] fontData = { "TN0", "TN1", "TN2", "TN3" };

	private static final Random rnd = new Random();
	private static GameScreen instance;

	public GameImage backImage;
	private GameLevel level;
	private int levelNo = -1;
	private boolean resultStored;
	private int state;
	private int page;
	private int pressedZone = -1;
	private int dragY;
	private boolean soundQuestion;
	private String note;
	private int noteFrames;
	private LicenseView nameBox;
	private boolean nameForNew;
	private String enteredName;
	private final int[] events = new int[96];
	private int eventCount;
	private GameHandler purchase;
	private int intro;

	public GameScreen() {
		instance = this;
	}

	// ================= loop =================

	public void run() {
		init();
		while (true) {
			long start = System.currentTimeMillis();
			try {
				synchronized (this) {
					step();
				}
				repaint();
			} catch (Throwable t) {
				Strings.logMessage("GameScreen", "frame failed: " + t);
			}
			long left = FRAME_MS - (System.currentTimeMillis() - start);
			sleepFor(left > 5 ? left : 5);
		}
	}

	private void init() {
		if (canvasWidth > 0) {
			sizeChanged(canvasWidth, canvasHeight);
		}
		SaveManager.loadTranslation();
		byte[] trial = loadBytes(TRIAL_KEY);
		if (trial != null) {
			ByteWriter in = new ByteWriter(trial);
			for (int i = 0; i < keyNames.length; i++) {
				String v = Profile.text(in.readBytes());
				if (v.length() > 0) {
					Strings.store(keyNames[i], v);
				}
			}
		}
		try {
			currentScreen = GameImage.createImage("/img/checkin.png");
			connected = true;
		} catch (Exception e) {
			connected = false;
		}
		activeDialog = image("/img/hud.png");
		pauseImage = image("/img/pause.png");
		infoImage = image("/img/info.png");
		LevelRenderer.loadImagesPlaceholder();
		LevelRenderer.loadLevel("/a.l", 0);
		SaveManager.loadGame();
		if (profileIndex < 0 || profileIndex >= profiles.length) {
			profileIndex = 0;
		}
		if (!loadProfile()) {
			resetSession();
			resetGame();
		}
		soundQuestion = settings[3] == -1;
		SaveManager.startReporting();
		refreshState();
		for (int i = 0; i < unlockStates.length; i++) {
			unlockStates[i] = i < 7 ? 0 : 4;
		}
		showScreen(soundQuestion ? 10 : 0);
		if (!soundQuestion) {
			menuMusic();
		}
		state = 1;
	}

	private static GameImage image(String name) {
		try {
			return GameImage.createImage(name);
		} catch (Exception e) {
			return null;
		}
	}

	private void step() {
		frameCounter++;
		pulse = (frameCounter & 4) != 0;
		// events are handled until the screen changes; the rest wait for the new screen's first frame (its hit map)
		int screen = currentScreenId;
		GameLevel shown = level;
		int done = 0;
		while (screen == currentScreenId && shown == level) {
			int type, x, y;
			synchronized (events) {
				if (done >= eventCount) {
					break;
				}
				type = events[done];
				x = events[done + 1];
				y = events[done + 2];
				done += 3;
			}
			handle(type, x, y);
		}
		synchronized (events) {
			System.arraycopy(events, done, events, 0, eventCount - done);
			eventCount -= done;
		}
		if (enteredName != null) {
			nameEntered(enteredName);
			enteredName = null;
		}
		if (noteFrames > 0) {
			noteFrames--;
		}
		if (purchase != null && purchase.state != GameHandler.BUSY) {
			purchaseDone();
		}
		if (level != null) {
			level.update();
			if (level != null && level.stats != null && level.phaseTimer == 0 && !resultStored) {
				storeResult();
			}
			if (level != null && frameCounter % 100 == 0) {
				saveTrial();
			}
		} else if (state == 1 && currentScreenId == 0) {
			// the main menu's items come up one after another (unlockStates 0..4)
			intro++;
			for (int i = 0; i < 7; i++) {
				if (unlockStates[i] < 4 && intro >= i * 2) {
					unlockStates[i]++;
				}
			}
		}
	}

	public void paint(Canvas2 g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x103020);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (state == 0) {
			fonts[3].drawText(g, "...", screenWidth >> 1, screenHeight >> 1, 3);
			return;
		}
		synchronized (this) {
			try {
				if (level != null) {
					level.render(g);
				} else if (state == 2) {
					LevelRenderer.drawMenuScreen(g);
				} else if (currentScreenId == 3) {
					LevelRenderer.drawGameScreen(g);
				} else {
					LevelRenderer.drawScreen(g, currentScreenId);
					if (currentScreenId == 1) {
						drawLevelChoice(g);
					} else if (currentScreenId == 6) {
						drawShop(g);
					} else if (currentScreenId == 7) {
						drawProfiles(g);
					} else if (isHelp(currentScreenId)) {
						fonts[1].drawText(g, (helpPage(currentScreenId) + 1) + "/" + HELP.length, screenWidth - 40, 72, 24);
					}
				}
				if (noteFrames > 0 && note != null) {
					fonts[1].drawText(g, note, screenWidth >> 1, screenHeight - 20, 33);
				}
				// the check-in button is the main menu's (LevelRenderer hides the ad on any other screen)
				if (AdTask.visible && level == null && currentScreenId == 0) {
					AdTask.drawButton(g);
				}
			} catch (Exception e) {
				Strings.logMessage("GameScreen", "paint failed: " + e);
			}
		}
	}

	// ================= input =================

	public void pointerPressed(int x, int y) {
		if (AdTask.visible && level == null && currentScreenId == 0 && AdTask.isInside(x, y)) {
			AdTask.clearPlacement();
			return;
		}
		queue(0, x, y);
	}

	public void pointerReleased(int x, int y) {
		queue(1, x, y);
	}

	public void pointerDragged(int x, int y) {
		queue(2, x, y);
	}

	public void keyPressed(int keyCode) {
		queue(3, keyCode, 0);
	}

	private void queue(int type, int x, int y) {
		synchronized (events) {
			if (eventCount + 3 <= events.length) {
				events[eventCount++] = type;
				events[eventCount++] = x;
				events[eventCount++] = y;
			}
		}
	}

	public void sizeChanged(int w, int h) {
		if (w > 0 && h > 0) {
			screenWidth = w;
			screenHeight = h;
		}
	}

	public void onShow() {
		super.onShow();
		activePopup = null; // the message dialog is closed (DialogState.resetCommands)
		if (canvasWidth > 0) {
			sizeChanged(canvasWidth, canvasHeight);
		}
	}

	public void onHide() {
		synchronized (this) {
			// outside a level the screen shows that it is paused until the next touch or key
			paused = level == null && state == 1 && pauseImage != null && infoImage != null;
			if (level != null && state == 1) {
				level.leaveLevel();
				savedData = resultStored ? null : level.serialize();
				resetGame();
			}
		}
	}

	private void handle(int type, int x, int y) {
		if (state == 2) {
			return;
		}
		if (paused && (type == 0 || type == 3)) {
			paused = false;
			pressedZone = -2;
			return;
		}
		if (type == 3) {
			key(x);
		} else if (level != null) {
			if (type == 0) {
				levelTouch(x, y);
			} else if (type == 1) {
				focusIndex = -1;
			}
		} else if (type == 0) {
			pressedZone = zone(x, y);
			dragY = y;
			highlight(pressedZone);
		} else if (type == 2) {
			if (currentScreenId == 3 && Math.abs(y - dragY) >= Constants.lineHeight) {
				Session.scroll(y < dragY ? 1 : -1);
				dragY = y;
				pressedZone = -2;
			}
		} else {
			int z = zone(x, y);
			highlight(-1);
			if (pressedZone != -2 && (z == pressedZone || z == -1)) {
				tap(z, x, y);
			}
			pressedZone = -1;
		}
	}

	/** The touch zone under (x, y): the piece of the screen's hit map (slot 0's frame 0), or -1. */
	private static int zone(int x, int y) {
		if (itemTypes == null || itemTypes.length == 0) {
			return -1;
		}
		try {
			return LevelRenderer.findOverlapSlot(itemTypes[0], x + offsetX, y);
		} catch (Exception e) {
			return -1;
		}
	}

	private void highlight(int z) {
		highlightedItem = -1;
		focusIndex = -1;
		if (z < 0) {
			return;
		}
		int s = currentScreenId;
		if (s == 0) {
			highlightedItem = z < MENU_SLOT.length ? MENU_SLOT[z] : -1;
		} else if (s == 2) {
			focusIndex = z == 5 ? 101 : z;
		} else if (z == 0 && s != 10) {
			focusIndex = 101;
		} else if (s == 10) {
			optionIndex = z;
		}
	}

	private void key(int code) {
		boolean back = code == 1048560;
		boolean fire = code == 23 || code == 53;
		if (level != null) {
			if (back && level.phaseTimer == -1 && !level.showingHelp) {
				level.leaveLevel();
			} else if (back && level.showingHelp) {
				resumeLevel();
			}
			return;
		}
		int s = currentScreenId;
		if (back) {
			if (s == 0) {
				tap(7, 0, 0);
			} else {
				goBack();
			}
		} else if (s == 0 || s == 2 || s == 10) {
			int n = s == 0 ? 8 : s == 2 ? 6 : 2;
			int f = s == 0 ? focusZone : focusIndex == 101 ? 5 : focusIndex;
			if (s == 10) {
				f = optionIndex;
			}
			if (fire) {
				if (f >= 0) {
					tap(f, 0, 0);
				}
				return;
			}
			if (code == 19 || code == 21 || code == 50 || code == 52) {
				f = f <= 0 ? n - 1 : f - 1;
			} else if (code == 20 || code == 22 || code == 56 || code == 54) {
				f = f + 1 >= n ? 0 : f + 1;
			} else {
				return;
			}
			focusZone = f;
			highlight(f);
		} else if (s == 3 && (code == 19 || code == 20)) {
			Session.scroll(code == 19 ? -1 : 1);
		} else if (s == 1 && (code >= 19 && code <= 22 || fire)) {
			// a frame marks the level the keys pick
			if (fire) {
				if (isOpen(levelFocus)) {
					play(levelFocus);
				}
				return;
			}
			int d = code == 19 ? -8 : code == 20 ? 8 : code == 21 ? -1 : 1;
			levelFocus = Math.max(0, Math.min(LEVELS - 1, levelFocus + d));
			page = levelFocus / 24;
		} else if (s == 7 && (code == 19 || code == 20)) {
			int i = Math.max(0, Math.min(profiles.length - 1, profileIndex + (code == 19 ? -1 : 1)));
			int[] r = rowRect(i);
			profiles(-1, r[0] + 1, r[1] + 1);
		} else if (fire && s == 3) {
			tap(3, 0, 0);
		} else if (s == 6 && (code == 21 || code == 22)) {
			tap(code == 21 ? 0 : 2, 0, 0);
		} else if (fire && s == 6) {
			tap(3, 0, 0);
		} else if (fire && isHelp(s)) {
			tap(1, 0, 0);
		}
	}

	private int focusZone = -1;
	private int levelFocus;

	// ================= screens outside a level =================

	private void showScreen(int id) {
		if (id == 0) {
			refreshState();
		}
		currentScreenId = id;
		highlightedItem = -1;
		focusIndex = -1;
		focusZone = -1;
		submenuOpen = false;
		offsetX = 0;
	}

	private static boolean isHelp(int s) {
		return helpPage(s) >= 0;
	}

	private static int helpPage(int s) {
		for (int i = 0; i < HELP.length; i++) {
			if (HELP[i] == s) {
				return i;
			}
		}
		return -1;
	}

	private void goBack() {
		int s = currentScreenId;
		if (state == 99) {
			state = 1;
		}
		if (s == 7) {
			// the profiles are reached from the main menu, or from the options without that item
			showScreen(Strings.extraItemEnabled ? 0 : 2);
		} else if (s == 10) {
			tap(1, 0, 0);
		} else {
			if (s == 2) {
				resetGame();
			}
			showScreen(0);
		}
	}

	/** A tap on zone z of the current screen (or on a cell GameScreen draws itself). */
	private void tap(int z, int x, int y) {
		int s = currentScreenId;
		if (s == 0) {
			menu(z);
		} else if (s == 1) {
			if (z == 0) {
				goBack();
			} else if (z == 1 || z == 2) {
				page = z - 1;
			} else {
				int k = levelAt(x, y);
				if (k >= 0 && isOpen(k)) {
					play(k);
				}
			}
		} else if (s == 2) {
			options(z);
		} else if (s == 3) {
			if (state == 99 || z == 0) {
				goBack();
			} else if (z == 1 || z == 2) {
				Session.scroll(z == 1 ? -1 : 1);
			} else if (z == 3 && lastIndex != 13) {
				showList(lastIndex == 12 ? 4 : 12);
			}
		} else if (isHelp(s)) {
			int p = helpPage(s);
			if (z == 0 || p + 1 >= HELP.length) {
				showScreen(0);
			} else {
				showScreen(HELP[p + 1]);
			}
		} else if (s == 6) {
			shop(z);
		} else if (s == 7) {
			profiles(z, x, y);
		} else if (s == 10) {
			if (z == 0 || z == 1) {
				settings[3] = (byte) (z == 0 ? 1 : 0);
				settings[1] = settings[3];
				resetGame();
				showScreen(0);
				menuMusic();
			}
		}
	}

	private void menu(int z) {
		if (z < 0 || z < 7 && unlockStates[z] != 4 || z == 4 && !Strings.extraItemEnabled) {
			return;
		}
		Feedback.play(clickSound);
		switch (z) {
		case 0:
			levelFocus = kept() >= 0 ? kept() : lastOpen();
			page = levelFocus / 24;
			showScreen(1);
			break;
		case 1:
			showScreen(2);
			break;
		case 2:
			showScreen(HELP[0]);
			break;
		case 3:
			lastIndex = 13;
			showScreen(3);
			break;
		case 4:
			showScreen(7);
			break;
		case 5:
			if (bonusUnlocked) {
				refreshState();
				showScreen(6);
			}
			break;
		case 6:
			showList(12);
			break;
		case 7:
			resetGame();
			saveTrial();
			resetToStart();
			gameMIDlet.instance.notifyDestroyed();
			break;
		}
	}

	/** Screen 3 with the records table (12) or the achievements list (4). */
	private void showList(int which) {
		lastIndex = which;
		if (which == 12) {
			Session.errorCode = 0;
			Session.buildRecords();
		} else {
			Vector v = new Vector();
			for (int i = 0; i < achievements.length; i++) {
				v.addElement((achievements[i] != 0 ? "+ " : "- ") + Strings.get("A" + i));
			}
			Session.buildLines(v);
		}
		showScreen(3);
	}

	private void options(int z) {
		if (z < 0) {
			return;
		}
		Feedback.play(clickSound);
		if (z == 0) {
			int n = Strings.getInt("LANGS", 1);
			settings[2] = (byte) ((settings[2] + 1) % (n > 0 ? n : 1));
			try {
				Strings.load("translate" + (settings[2] == 0 ? "" : "" + settings[2]), false);
			} catch (Exception e) {
				settings[2] = 0;
			}
		} else if (z == 1) {
			settings[3] = (byte) (settings[3] == 1 ? 0 : 1);
			if (settings[3] == 0) {
				SaveManager.stopReporting();
			}
		} else if (z == 2) {
			if (soundSupported) {
				settings[1] = (byte) (settings[1] == 1 ? 0 : 1);
				menuMusic();
			}
		} else if (z == 3) {
			settings[0] = (byte) (settings[0] == 1 ? 0 : 1);
		} else if (z == 4) {
			if (Strings.extraItemEnabled) {
				askName(false);
			} else {
				resetGame();
				showScreen(7);
			}
		} else if (z == 5) {
			goBack();
		}
	}

	private void menuMusic() {
		if (settings[1] == 1 && soundSupported) {
			selectItem(1, true);
		} else {
			resetToStart();
		}
	}

	// ---- level choice (screen 1): 2 pages of 8 x 3 cells ----

	private int[] cellRect(int k) {
		int i = k - page * 24;
		if (i < 0 || i >= 24) {
			return null;
		}
		int step = Math.min((screenWidth - 80) / 8, (screenHeight - 160) / 3);
		int size = Math.min(step - 8, 72);
		int left = (screenWidth - step * 8 + step - size) >> 1;
		return new int[] { left + (i % 8) * step, 100 + (i / 8) * step, size, size };
	}

	private int levelAt(int x, int y) {
		for (int k = page * 24; k < page * 24 + 24 && k < LEVELS; k++) {
			int[] r = cellRect(k);
			if (x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3]) {
				return k;
			}
		}
		return -1;
	}

	private static boolean isOpen(int k) {
		// the Market item "all levels" opens every level
		return k == 0 || buildingStates[k - 1] > 0 || buildingStates[k] > 0 || byteTable[6] == 1;
	}

	/** The level kept in the profile to go on with, or -1. */
	private static int kept() {
		return savedData != null && cropTypes != null && cropTypes.length > 1 ? cropTypes[0] : -1;
	}

	/** Starts level k, or goes on with it when it is the kept one. */
	private void play(int k) {
		Feedback.play(clickSound);
		if (k == kept()) {
			resumeSaved();
		} else {
			startLevel(k);
		}
	}

	private static int lastOpen() {
		int k = 0;
		while (k + 1 < LEVELS && isOpen(k + 1)) {
			k++;
		}
		return k;
	}

	private void drawLevelChoice(Canvas2 g) {
		int anim = itemTypes != null && itemTypes.length > 4 ? itemTypes[4] : -1;
		for (int k = page * 24; k < page * 24 + 24 && k < LEVELS; k++) {
			int[] r = cellRect(k);
			int frame = !isOpen(k) ? 0 : 1 + buildingStates[k];
			if (anim >= 0) {
				LevelRenderer.drawAnimation(g, anim, frame, r[0], r[1]);
			} else {
				g.setColor(frame == 0 ? 0x606060 : frame == 1 ? 0x3070C0 : 0x30A040);
				g.fillRect(r[0], r[1], r[2], r[3]);
			}
			if (frame > 0) {
				fonts[3].drawText(g, "" + (k + 1), r[0] + (r[2] >> 1), r[1] + (r[3] >> 1), 3);
			}
			if (k == kept() && pauseImage != null) {
				// the level kept to go on with
				g.drawImage(pauseImage, r[0] + r[2] + 8, r[1] + r[3] + 8, 40);
			}
			if (k == levelFocus) {
				g.setColor(0xFFD700);
				g.fillRect(r[0] - 4, r[1] - 4, r[2] + 8, 3);
				g.fillRect(r[0] - 4, r[1] + r[3] + 1, r[2] + 8, 3);
				g.fillRect(r[0] - 4, r[1] - 4, 3, r[3] + 8);
				g.fillRect(r[0] + r[2] + 1, r[1] - 4, 3, r[3] + 8);
			}
		}
		fonts[1].drawText(g, (page + 1) + "/2", screenWidth >> 1, screenHeight - 24, 33);
	}

	// ---- shop (screen 6) ----

	private void shop(int z) {
		if (z == 0 || z == 2) {
			shopIndex = (shopIndex + (z == 0 ? 6 : 1)) % 7;
		} else if (z == 1) {
			resetGame();
			showScreen(0);
		} else if (z == 3 && shopStates[shopIndex] == 1) {
			Feedback.play(clickSound);
			if (shopIndex < 4) {
				if (coinTotal >= shopPrices[shopIndex]) {
					coinTotal -= shopPrices[shopIndex];
					bonusFlags[shopIndex] = 1;
					// a well bonus (0/1) and a workshop bonus (2/3) are each one of two
					bonusFlags[shopIndex ^ 1] = 0;
					resetGame();
				} else {
					say(Strings.get("NOCOINS"));
				}
			} else {
				Session.errorCode = 0;
				purchase = SaveManager.createHandler();
				if (purchase.purchase(productId(shopIndex))) {
					state = 2;
				} else {
					purchase = null;
				}
			}
			refreshState();
		}
	}

	/** Market's answer to the shop's purchase: a bought item shows as bought, anything else as its error. */
	private void purchaseDone() {
		boolean bought = purchase.state == GameHandler.BOUGHT;
		Session.errorCode = bought ? 0 : purchase.status > 0 ? purchase.status : 1;
		purchase = null;
		state = 1;
		refreshState();
		if (level != null) {
			// asked in a level: the answer in its message panel, 4 sms_ok or 3 er<code>
			choiceMade = bought ? 4 : 3;
			isPaused = true;
		} else if (!bought) {
			// said over the shop in the message dialog (LevelRenderer hides the shop's prompt under it)
			activePopup = new MessageDialogThread(Strings.get("M8"), Strings.get("er" + Session.errorCode), Strings.get("T5"));
			((Thread) activePopup).start();
		}
	}

	private static String productId(int i) {
		return "item" + (i - 3);
	}

	/** Records a Market purchase (PurchaseObserver): a bought item is kept in byteTable. */
	public static void addPurchase(String productId, boolean purchased) {
		// Market's answer comes on another thread: the profile is changed between two frames
		synchronized (instance != null ? (Object) instance : GameScreen.class) {
			for (int i = 4; i < 7; i++) {
				if (productId(i).equals(productId) && byteTable != null && byteTable.length > i) {
					if (purchased && byteTable[i] == 0 && i < 6) {
						// the coin packs
						coinTotal += i == 4 ? 500 : 2000;
					}
					byteTable[i] = (byte) (purchased ? 1 : 0);
				}
			}
			refreshState();
			resetGame();
		}
	}

	/** Whether the Market item productId is bought. */
	public static boolean hasPurchase(String productId) {
		for (int i = 4; i < 7; i++) {
			if (productId(i).equals(productId) && byteTable != null && byteTable.length > i) {
				return byteTable[i] == 1;
			}
		}
		return false;
	}

	private void drawShop(Canvas2 g) {
		fonts[1].drawText(g, Strings.get("COINS") + " " + coinTotal, screenWidth - 20, 20, 24);
		if (shopIndex < 4 && shopStates[shopIndex] == 1) {
			fonts[1].drawText(g, Strings.get("PRICE") + " " + shopPrices[shopIndex], screenWidth >> 1, screenHeight - 90, 33);
		}
	}

	// ---- profiles (screen 7) ----

	private int[] rowRect(int i) {
		return new int[] { (screenWidth >> 1) - 200, 90 + i * 40, 400, 36 };
	}

	private void drawProfiles(Canvas2 g) {
		for (int i = 0; i < profiles.length; i++) {
			int[] r = rowRect(i);
			g.setColor(i == profileIndex ? 0x4080C0 : 0x204060);
			g.fillRect(r[0], r[1], r[2], r[3]);
			fonts[1].drawText(g, profiles[i].name, r[0] + 10, r[1] + (r[3] >> 1), 6);
			fonts[0].drawText(g, "" + profiles[i].score, r[0] + r[2] - 10, r[1] + (r[3] >> 1), 10);
		}
	}

	private void profiles(int z, int x, int y) {
		for (int i = 0; i < profiles.length; i++) {
			int[] r = rowRect(i);
			if (x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3]) {
				if (i != profileIndex) {
					resetGame();
					profileIndex = i;
					if (!loadProfile()) {
						resetSession();
					}
					saveStageList();
					refreshState();
					menuMusic();
				}
				return;
			}
		}
		if (z == 0) {
			goBack();
		} else if (z == 1 && profiles.length < Constants.maxProfiles) {
			askName(true);
		} else if (z == 2) {
			askName(false);
		}
	}

	/** Shows the text box for a new profile's name or the current one's new name. */
	private void askName(boolean forNew) {
		nameForNew = forNew;
		nameBox = new LicenseView(Strings.get(forNew ? "P0" : "P1"), forNew ? "" : profiles[profileIndex].name, 12, 0);
		nameBox.setCommandListener(this);
		state = 2;
		DeviceController.getInstance().setCurrentDisplayable(nameBox);
	}

	/** The text box's OK (on a background thread): hands the name to the game thread. */
	public void onEvent(Command command, Displayable source) {
		if (source == nameBox) {
			String text = nameBox.getText();
			DeviceController.getInstance().setCurrentDisplayable(this);
			enteredName = text == null ? "" : text;
		}
	}

	private void nameEntered(String text) {
		state = 1;
		nameBox = null;
		String name = text.trim();
		if (name.length() == 0) {
			say(Strings.get("T171"));
			return;
		}
		if (nameForNew) {
			byte[] keep = settings;
			resetGame();
			SaveManager.addEntry(name, 0);
			// the sound, music, vibration and language choices stay as they were
			settings = keep;
			resetGame();
			menuMusic();
		} else {
			profiles[profileIndex].name = name;
			saveStageList();
		}
	}

	private void say(String text) {
		note = text;
		noteFrames = 40;
	}

	// ================= levels =================

	private void startLevel(int k) {
		int[] row = Constants.levelTable[k];
		int[] costs = new int[10];
		for (int i = 0; i < 10; i++) {
			costs[i] = row.length > 32 + i ? row[32 + i] : 100 * (i + 1);
		}
		int[] mults = new int[row.length > 42 ? row.length - 42 : 0];
		for (int i = 0; i < mults.length; i++) {
			mults[i] = row[42 + i];
		}
		prepareLevel(k, row.length > 12 ? row[12] : 0);
		level = new GameLevel(this, row.length > 31 ? row[31] : 1, row, mults, costs);
		savedData = null;
		resetGame();
	}

	private void prepareLevel(int k, int map) {
		resetToStart();
		levelNo = k;
		variant = map;
		coinCount = map;
		resultStored = false;
		GameLevel.anchors = null;
		cellGrid = null;
		backImage = null;
		isPaused = false;
		choiceMade = 0;
		activeItemIndex = -1;
		focusIndex = -1;
		LevelRenderer.loadLevel("/b.l", 2);
		LevelRenderer.setViewport(screenWidth, screenHeight, 0, 0);
		cropTypes = new int[] { k, map };
		// (level) animals' hunger per second for this level (row [13]); Harvester.update needs it set
		Harvester.setLevel(Constants.levelTable[k][13]);
	}

	/** Goes on with the level kept in the profile. */
	private void resumeSaved() {
		try {
			prepareLevel(cropTypes[0], cropTypes[1]);
			level = new GameLevel(this, savedData);
		} catch (Exception e) {
			Strings.logMessage("GameScreen", "saved level unreadable: " + e);
			level = null;
			savedData = null;
			LevelRenderer.loadLevel("/a.l", 0);
			showScreen(1);
		}
	}

	private void resumeLevel() {
		level.showingHelp = false;
		level.setPaused(false);
		selectItem(coinCount + 4, true);
	}

	private void levelTouch(int x, int y) {
		GameLevel l = level;
		int r;
		if (isPaused) {
			r = l.containsAnyPoint(x, y, choiceMade == 1 || choiceMade == 2 || choiceMade == 6 || choiceMade == 8 ? 6 : 7);
			focusIndex = r;
			if (r == 201 && choiceMade == 6) {
				isPaused = false;
				exitLevel();
			} else if (r == 201 && choiceMade == 1) {
				// yes: Market's small coin pack; a blank panel until purchaseDone says the answer
				choiceMade = 0;
				purchase = SaveManager.createHandler();
				if (!purchase.purchase(productId(4))) purchase = null;
			} else if (r == 201 || r == 200) {
				isPaused = false;
				choiceMade = 0;
			}
		} else if (activeItemIndex != -1) {
			r = l.containsAnyPoint(x, y, 5);
			focusIndex = r;
			if (r == 201) {
				((PlotUpgrade) l.entities[activeItemIndex]).upgrade();
			}
			if (r == 201 || r == 200) {
				activeItemIndex = -1;
				l.setPaused(false);
			}
		} else if (l.phaseTimer == 0 && l.stats != null) {
			if (l.containsAnyPoint(x, y, 2) == 0) {
				endLevel();
			}
		} else if (l.showLevelTitle) {
			if (l.containsAnyPoint(x, y, 1) == 0) {
				l.finishLevel();
			}
		} else if (l.showingHelp) {
			r = l.containsAnyPoint(x, y, 0);
			focusIndex = r;
			if (r == 0) {
				resumeLevel();
			} else if (r == 1) {
				startLevel(levelNo);
			} else if (r == 2) {
				settings[3] = (byte) (settings[3] == 1 ? 0 : 1);
				settings[1] = settings[3];
				if (settings[1] == 0) {
					resetToStart();
				}
			} else if (r == 3) {
				choiceMade = 6;
				isPaused = true;
			}
		} else if (l.tutorialStep != -1) {
			if (l.containsAnyPoint(x, y, 3) == 0) {
				l.tutorialStep = -1;
				l.hintHeight = -1;
				l.infoRect = null;
				l.setPaused(false);
			}
		} else if (l.showDialog) {
			if (l.containsAnyPoint(x, y, 4) == 0) {
				l.showDialog = false;
				l.setPaused(false);
			}
		} else if (l.phaseTimer == -1) {
			l.onTouch(x, y);
		}
	}

	/** Keeps the won level's rating and result in the profile (once, when its stats panel opens). */
	private void storeResult() {
		GameLevel l = level;
		resultStored = true;
		int k = levelNo;
		if (k < 0) {
			return;
		}
		if (buildingStates[k] < l.stats[4]) {
			buildingStates[k] = (byte) l.stats[4];
		}
		if (cellStates[k] < l.stats[9]) {
			cellStates[k] = l.stats[9];
		}
		// animFrame counts all coins ever made; the level's reward (with its medal's extra) is for the shop
		animFrame += l.score;
		coinTotal += l.stats[2];
		for (int i = 0; i < 6; i++) {
			slotEntityIds[i] = 0;
		}
		for (int i = 8; i < l.entities.length; i++) {
			if (l.entities[i] instanceof Building) {
				Building b = (Building) l.entities[i];
				slotEntityIds[b.slotIndex] = b.level;
			}
		}
		for (int g = 0; g < 10; g++) {
			int gold = 0;
			int n = 0;
			for (int j = g * 5; j < g * 5 + 5 && j < LEVELS; j++) {
				n++;
				if (buildingStates[j] == 3) {
					gold++;
				}
			}
			levelData[g][0] = (byte) gold;
			levelData[g][1] = (byte) n;
		}
		l.checkAchievements(false);
		// a bought bonus is used up by the level it changed
		for (int i = 0; i < 4; i++) {
			bonusFlags[i] = 0;
		}
		savedData = null;
		resetGame();
	}

	/** The stats panel's OK: back to the level choice. */
	private void endLevel() {
		if (!resultStored) {
			storeResult();
		}
		int next = levelNo + 1;
		level = null;
		levelNo = -1;
		resetToStart();
		LevelRenderer.loadLevel("/a.l", 0);
		levelFocus = next < LEVELS ? next : levelFocus;
		page = levelFocus / 24;
		showScreen(1);
		menuMusic();
	}

	/** Leaves a level for the main menu, keeping it in the profile to go on with later. */
	private void exitLevel() {
		level.leaveLevel();
		savedData = level.serialize();
		level = null;
		levelNo = -1;
		resetGame();
		LevelRenderer.loadLevel("/a.l", 0);
		showScreen(0);
		menuMusic();
	}

	/** 99: the trial is over; its notice is shown on screen 3. */
	public void setState(int s) {
		if (s == 99) {
			if (level != null) {
				level = null;
				levelNo = -1;
				LevelRenderer.loadLevel("/a.l", 0);
			}
			resetToStart();
			saveTrial();
			state = 99;
			lastIndex = 13;
			showScreen(3);
		} else {
			state = s;
		}
	}

	/** The wall-clock limit of the trial is over: the running level is dropped for the notice. */
	public static void releaseStageRecords() {
		if (instance != null) {
			instance.setState(99);
		}
	}

	// ================= achievements =================

	public boolean hasAchievement(int i) {
		return achievements[i] != 0;
	}

	public void unlockAchievement(int i) {
		if (achievements[i] == 0) {
			achievements[i] = 1;
			SaveManager.reportValue(13);
		}
	}

	public boolean contains(int i) {
		return hasAchievement(i);
	}

	public void addValue(int i) {
		unlockAchievement(i);
	}

	// ================= profiles and records =================

	/** New profile data: settings unset, no level won, no bonus. */
	public static void resetSession() {
		settings = new byte[] { 1, 1, 0, -1 };
		buildingStates = new byte[LEVELS];
		cellStates = new int[LEVELS];
		levelDone = new byte[18];
		actionFlags = new byte[32];
		byteTable = new byte[7];
		bonusFlags = new byte[4];
		animFrame = 0;
		coinTotal = 0;
		cropTypes = new int[0];
		shuffledOrder = new int[0];
		for (int i = 0; i < 10; i++) {
			levelData[i] = new byte[] { 0, (byte) (i < 9 ? 5 : 3) };
		}
		scoreTable = new int[10];
		savedData = null;
		link();
	}

	/** achievements is levelDone, statCounters and counters are scoreTable; a migrated profile's tables get their sizes. */
	private static void link() {
		settings = fit(settings, 4);
		buildingStates = fit(buildingStates, LEVELS);
		levelDone = fit(levelDone, 18);
		actionFlags = fit(actionFlags, 32);
		byteTable = fit(byteTable, 7);
		bonusFlags = fit(bonusFlags, 4);
		if (cellStates == null || cellStates.length < LEVELS) {
			int[] c = new int[LEVELS];
			if (cellStates != null) {
				System.arraycopy(cellStates, 0, c, 0, cellStates.length);
			}
			cellStates = c;
		}
		if (scoreTable == null || scoreTable.length < 10) {
			int[] c = new int[10];
			if (scoreTable != null) {
				System.arraycopy(scoreTable, 0, c, 0, scoreTable.length);
			}
			scoreTable = c;
		}
		for (int i = 0; i < 10; i++) {
			if (levelData[i] == null || levelData[i].length < 2) {
				levelData[i] = new byte[] { 0, (byte) (i < 9 ? 5 : 3) };
			}
		}
		achievements = levelDone;
		statCounters = counters = scoreTable;
	}

	private static byte[] fit(byte[] b, int n) {
		if (b != null && b.length >= n) {
			return b;
		}
		byte[] c = new byte[n];
		if (b != null) {
			System.arraycopy(b, 0, c, 0, b.length);
		}
		return c;
	}

	/** Writes the chosen profile's data into its record (SaveManager's profile layout). */
	public static void resetGame() {
		if (profiles == null || settings == null || profileIndex < 0 || profileIndex >= profiles.length) {
			return;
		}
		int sum = 0;
		for (int i = 0; i < cellStates.length; i++) {
			sum += cellStates[i];
		}
		profiles[profileIndex].score = sum;
		ByteWriter out = new ByteWriter(6960);
		out.write(settings);
		out.write(buildingStates);
		out.write(cellStates);
		out.write(levelDone);
		out.write(actionFlags);
		out.write(byteTable);
		out.write(bonusFlags);
		out.write(animFrame);
		out.write(coinTotal);
		out.write(cropTypes);
		out.write(shuffledOrder);
		for (int i = 0; i < 10; i++) {
			out.write(levelData[i]);
		}
		out.write(scoreTable);
		out.write(savedData);
		writeRecord(profiles[profileIndex].profileName, out.toByteArray());
		saveStageList();
	}

	/** Reads the chosen profile's record; false when there is none. */
	private static boolean loadProfile() {
		byte[] data = loadBytes(profiles[profileIndex].profileName);
		if (data == null || data.length < 10) {
			return false;
		}
		try {
			ByteWriter in = new ByteWriter(data);
			settings = in.readBytes();
			buildingStates = in.readBytes();
			cellStates = in.readInts();
			levelDone = in.readBytes();
			actionFlags = in.readBytes();
			byteTable = in.readBytes();
			bonusFlags = in.readBytes();
			animFrame = in.readInt();
			coinTotal = in.readInt();
			cropTypes = in.readInts();
			shuffledOrder = in.readInts();
			for (int i = 0; i < 10; i++) {
				levelData[i] = in.readBytes();
			}
			scoreTable = in.readInts();
			savedData = in.readBytes();
			link();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Derives what the menus show from the profile: the shop's states and whether the shop is open. */
	public static void refreshState() {
		if (buildingStates == null) {
			return;
		}
		bonusUnlocked = buildingStates[0] > 0;
		for (int i = 0; i < 7; i++) {
			shopStates[i] = i < 4 ? (bonusFlags[i] == 1 ? 2 : 1) : (byteTable[i] == 1 ? 2 : 1);
		}
	}

	/** The profile list: seed, count, chosen index, then each entry. */
	public static void saveStageList() {
		if (profiles == null) {
			return;
		}
		ByteWriter out = new ByteWriter(64 * profiles.length + 8);
		out.writeInt(Session.seed);
		out.writeByte(profiles.length);
		out.writeByte(profileIndex);
		for (int i = 0; i < profiles.length; i++) {
			out.writeBytes(profiles[i].toBytes());
		}
		writeRecord(LIST_KEY, out.toByteArray());
	}

	/** Keeps the trial countdown's stored values over a restart. */
	private static void saveTrial() {
		ByteWriter out = new ByteWriter(64);
		for (int i = 0; i < keyNames.length; i++) {
			Object v = Strings.data.get(keyNames[i]);
			out.writeBytes(Profile.bytes(v == null ? "" : v.toString()));
		}
		writeRecord(TRIAL_KEY, out.toByteArray());
	}

	private static File recordFile(String name) {
		File dir = new File(AppCtrl.context.getFilesDir(), "rms");
		dir.mkdirs();
		StringBuffer safe = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			safe.append(Character.isLetterOrDigit(c) || c == '.' ? String.valueOf(c) : "_" + (int) c);
		}
		return new File(dir, safe.toString());
	}

	/** The stored record, or null when there is none. */
	public static byte[] loadBytes(String name) {
		try {
			File f = recordFile(name);
			if (!f.exists()) {
				return null;
			}
			FileInputStream in = new FileInputStream(f);
			try {
				byte[] data = new byte[(int) f.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				return data;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void writeRecord(String name, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(recordFile(name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Strings.logMessage("GameScreen", "record " + name + " not written: " + e);
		}
	}

	// ================= music, helpers =================

	/** Plays music track /sn/track (for ever when loop) if music is on. */
	public static void selectItem(int track, boolean loop) {
		if (settings != null && settings[1] == 1 && soundSupported) {
			music = AudioManager2.getInstance().play("/sn/" + track, loop ? -1 : 1);
		}
	}

	/** Stops the music. */
	public static void resetToStart() {
		AudioManager2.getInstance().stop();
		music = null;
		needsRefresh = true;
	}

	public static int random(int n) {
		return n > 0 ? rnd.nextInt(n) : 0;
	}

	public static void sleepFor(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Places a w x h hint beside the point (tx, ty): {x, y, arrow frame (0 points left, 1 right), arrow x, arrow y}.
	 */
	public static int[] computePopupPosition(int tx, int ty, int w, int h) {
		boolean right = tx < (screenWidth >> 1);
		int x = right ? tx + 30 : tx - 30 - w;
		return new int[] { x, ty - (h >> 1), right ? 0 : 1, right ? tx + 4 : tx - 28, ty - 12 };
	}

	/** The hint arrow's bob toward its point: {dx, dy}. */
	public static int[] getOffset(int frames, int dir) {
		int d = (frames >> 1) % 4;
		d = d > 2 ? 4 - d : d;
		return new int[] { dir == 0 ? -d * 2 : d * 2, 0 };
	}

	/** The installed version, part of the trial notice's check. */
	public static String buildVersionTag() {
		try {
			return AppCtrl.context.getPackageManager().getPackageInfo(AppCtrl.context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** the trial notice (state 99) is up; gameMIDlet.equals then stops the demo's counter. */
	public final boolean trialOver() {
		return state == 99;
	}
}
