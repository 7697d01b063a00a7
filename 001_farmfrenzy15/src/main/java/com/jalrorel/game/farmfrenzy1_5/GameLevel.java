/*
 * Runs one farm level: a 100-slot array of entities together with the level's clock, quests,
 * transient effects, overlay flags and tutorial hints. A level is built either from
 * level-definition arrays, which place fixed entities at indices 0–7 and buildings, plot upgrades
 * and units after them, or from the bytes that serialize produces, read back in the same order.
 * The game loop calls update each tick to advance elapsed time, entities, collisions, quest
 * progress, the end-of-level countdown and hint triggers, and render to draw the background, the
 * depth-sorted entities, effects, HUD and whichever overlays are open. Touches come in through
 * onTouch, and overlay buttons are hit-tested with containsAnyPoint against rectangles that render
 * builds. The static anchors table and many GameScreen statics are shared with the rest of the
 * game, so a level changes global state as well as its own fields.
 */
package com.jalrorel.game.farmfrenzy1_5;

import java.util.Random;

public final class GameLevel {
	/**
	 * Holds the last value read for one key in update, already lowered by 50; it is reset to
	 * randomValue() >> 2 when it runs out and the level then stops.
	 */
	private static int keyCountdown;
	/**
	 * Frame points of animation 7, shared by every level instance; index 6 positions the Farm, 7
	 * and 8 the upgrade button and workshop, 9 the score popups, 10 the coin target, 11 the meter,
	 * 12 the field and 13 the tap bar that opens the quest list.
	 */
	public static int[][] anchors = null;
	/**
	 * Animation ids of the six unit sprite kinds, indexed by the kind held in a status array's
	 * element 3; index 5 is also used for the flying effects of types 4, 5 and 6.
	 */
	private static final int[] spriteIds = { 15, 20, 21, 23, 24, 25 };
	/**
	 * Vertical jitter cycled with frameCounter % 4 while a kind-5 critter reports state 2; the
	 * body uses half of it and the overlay the full value.
	 */
	private static final int[] swayOffsets = { 3, -3, 5, -5 };

	static {
		byte[] heapSizeKey = { 77, 73, 68, 108, 101, 116, 45, 72, 101, 97, 112, 45, 83, 105, 122, 101 };
	}

	static byte[] vendorHeaderKey = { 77, 73, 68, 108, 101, 116, 45, 86, 101, 110, 100, 111, 114 };
	static byte[] versionHeaderKey = { 77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 86, 101, 114, 115, 105, 111, 110 };
	static byte[] sdkHeaderKey = { 77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 83, 68, 75 };
	static byte[] platformNameBytes = { 109, 105, 99, 114, 111, 101, 100, 105, 116, 105, 111, 110, 46, 112, 108, 97, 116, 102, 111, 114, 109 };
	static byte[] versionKey = { 77, 73, 68, 108, 101, 116, 45, 86, 101, 114, 115, 105, 111, 110 };
	static byte[] cldcKey = { 77, 73, 68, 108, 101, 116, 45, 67, 76, 68, 67 };
	static byte[] jarSizeKey = { 77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 83, 105, 122, 101 };
	static byte[] jarUrlKey = { 77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 85, 82, 76 };
	static byte[] midpKey = { 77, 73, 68, 108, 101, 116, 45, 77, 73, 68, 80 };
	static final byte[] keyTable = { 15, 18, 81, 9, 14, 21, 34, 30, 97, 17 };
	static byte[] manifestPathBytes = { 47, 77, 69, 84, 65, 45, 73, 78, 70, 47, 77, 65, 78, 73, 70, 69, 83, 84, 46, 77, 70 };
	static byte[] fileUrlPrefix = { 102, 105, 108, 101, 58, 47, 47 };
	static byte[] httpPrefix = { 104, 116, 116, 112, 58, 47, 47 };
	static byte[] httpsPrefix = { 104, 116, 116, 112, 115, 58, 47, 47 };
	static byte[] codeBytes = { 65, 67, 68, 70, 78 };
	/**
	 * Overwritten with the current time whenever update ends the level because a key countdown ran
	 * out or the time window was exceeded.
	 */
	public static long baseSeed = -57685L;
	public static String[] stringTable = null;
	static int[] randomOffsets = { randomValue() >> 1, randomValue() >> 1, randomValue() >> 1, randomValue() >> 1, randomValue() >> 1, randomValue() >> 1 };
	/**
	 * Refreshed on every update; its absolute value, or counter / 4 if that is larger, is the
	 * fallback passed when key timestamps are read.
	 */
	private static int pauseMs = randomValue();
	/**
	 * Advances only while unpaused and is zeroed by setPaused(true); the modulo cycles of all
	 * animations and blinking are taken from it.
	 */
	private int frameCounter;
	/**
	 * Advances only while paused and is passed to GameScreen.getOffset so the hint pointer keeps
	 * moving while the game is halted for a hint.
	 */
	private int pausedFrames;
	/**
	 * -1 when idle; a completed quest sets it to 7, and render then shows frames 0 through 7 of
	 * animation 34, one per frame.
	 */
	private int bannerTimer;
	/**
	 * OK button shared by the target and stats panels and built once, so whichever panel draws
	 * first fixes its position for both.
	 */
	private int[] buttonRect;
	/**
	 * Square of menuBarSize in the bottom-right corner; a tap there opens the menu, but only while
	 * phaseTimer is -1.
	 */
	private int[] exitRect;
	/**
	 * Built on the first drawMenuButtons call from the panel position at that moment and kept for
	 * hit-testing in zone 0.
	 */
	private int[][] menuRects;
	/**
	 * elapsedTime at the last started hint; the 3 and 5 second gaps between hints in update are
	 * measured from it.
	 */
	private long lastEventTime;
	/**
	 * Set while drawing a highlighted plot upgrade to its element 3; findHealer only returns a
	 * position when this is 1.
	 */
	private int selectedSlot;
	/**
	 * Tap area at anchors[13], 300 by 40 pixels; a tap there opens the quest list and pauses.
	 */
	private int[] pauseRect;
	/**
	 * OK button of the quest list; initLayout clears it so it is rebuilt at the next draw.
	 */
	private int[] confirmRect;
	/**
	 * Vertical step between field grid rows; variant 1 uses the alternative cell height.
	 */
	private int rowHeight;
	/**
	 * OK button, reported as 201 by containsAnyPoint; rebuilt on every frame the system message
	 * box is drawn.
	 */
	private int[] okRect;
	/**
	 * Cancel button, reported as 200; rebuilt with okRect in the two-button message box.
	 */
	private int[] cancelRect;
	private boolean restarting;
	public boolean ready;
	/**
	 * Last touch point; -1 means no touch is pending, and render uses it to forward a touch to the
	 * open workshop panel.
	 */
	public int touchX;
	public int touchY;
	public boolean touchActive;
	/**
	 * OK button of the hint popup; rebuilt on every frame the hint is drawn and cleared by
	 * leaveLevel.
	 */
	public int[] infoRect;
	/**
	 * Index of the hint on screen, -1 for none; the text key is "T" + (step + 82) and the pointer
	 * target comes from cellGrid[step] or a live entity lookup.
	 */
	public int tutorialStep;
	/**
	 * Cached number of wrapped lines of the current hint; -1 makes render measure it again before
	 * sizing the popup.
	 */
	public int hintHeight;
	public boolean showDialog;
	/**
	 * Offset of the small meter for sprite kinds 0–2 only, read from frame 31; units of other
	 * kinds never draw that meter.
	 */
	private int[][] shadowOffsets;
	public boolean tapHandled;
	private boolean endingSent;
	/**
	 * Body anchor of each sprite kind from frame 0, subtracted from a unit's position so the
	 * sprite is drawn around its anchor; only the first two of the four ints are filled.
	 */
	public int[][] spriteOffsets;
	/**
	 * Null while quests are open; updateQuests fills ten values once all are done, and
	 * drawStatsPanel then drains them frame by frame for the tally animation.
	 */
	public int[] stats;
	/**
	 * Attach point of each sprite kind, from frame 32 for kinds 0–2 and frame 18 otherwise; effect
	 * type 6 draws its overlay and spawns its burst there.
	 */
	private int[][] spriteAnchorsTemp;
	private boolean paused;
	/**
	 * Current frame of each of the four stats row animations; drawAnimation returns the next
	 * frame, which is stored back so the animation advances between calls.
	 */
	private short[] cooldowns;
	/**
	 * Thirty slots of transient effects; element 0 is the effect type and element 1 the remaining
	 * life in frames, and a slot is freed when the life reaches 0.
	 */
	private int[][] effects;
	/**
	 * Remaining frames of the two shake animations; triggerShake starts one at 30 and drawShakes
	 * counts it down.
	 */
	private int[] shakeTimers;
	public GameScreen game;
	/**
	 * Level type 0 hides the plot upgrade at index 5 and the workshop; hints 7 and 8 need type 1,
	 * and achievements 5 and 9 need a type above 0.
	 */
	public int levelType;
	/**
	 * Cost passed to every Critter that addEntity creates; the first constructor takes it from
	 * costs[8].
	 */
	private int spawnCost;
	/**
	 * One row per scheduled spawn: the game time in ms after which it fires and a flag set to 1
	 * once the critter was created.
	 */
	private int[][] upgradeTimers;
	public SaveableState[] entities;
	/**
	 * Field rectangle as left, top, right, bottom; units hold field-relative positions, and
	 * elements 0 and 1 are added to them when drawing.
	 */
	public int[] cameraOffset;
	/**
	 * Entity index of each building, filled in building order without gaps; 0 marks an empty
	 * entry, which works because index 0 is never a building.
	 */
	private int[] slotEntityIds;
	private int freeSlot;
	public int score;
	/**
	 * Game time in ms before which the best rating is earned; thresholdB is the limit for the
	 * middle rating.
	 */
	private int thresholdA;
	private int thresholdB;
	/**
	 * Base reward, then the extra rewards for finishing before thresholdA and before thresholdB.
	 */
	private int[] phaseGoals;
	/**
	 * Progress counters indexed by quest kind: 0–9 count collected items, 10–12 hold the current
	 * number of each harvester kind and 13 mirrors the score.
	 */
	private int[] killCounts;
	/**
	 * Per quest: counter index into killCounts, target, current value, done flag, current row y
	 * and target row y that the row slides toward.
	 */
	private int[][] quests;
	/**
	 * While set, the workshop panel is drawn on top and touches go to the workshop entity instead
	 * of the field.
	 */
	public boolean tutorialActive;
	public boolean showLevelTitle;
	public boolean showingHelp;
	private boolean hintShown;
	/**
	 * -1 while the level is played; set to 10 when every quest is done, counted down once per
	 * update, and at 0 the stats panel is shown and the ending is chosen.
	 */
	public int phaseTimer;
	public boolean wasDamaged;
	private boolean hasSelected;
	public boolean scored;
	private boolean bonusGiven;
	/**
	 * Play time in ms, summed from wall-clock gaps between updates only while the level is
	 * unpaused.
	 */
	public long elapsedTime;
	private long lastTickTime;

	/**
	 * The rects array packs the level: elements 0–5 hold a building code per slot (-1 for none,
	 * tens digit the type and units digit the size), 6–10 the starting count of each unit type, 11
	 * the score, 18–22 the goal rewards and their two time thresholds in seconds, and 23 onward up
	 * to four quest pairs closed by -1. Each mults element schedules one spawn, and costs are
	 * indexed by building size plus fixed indices for the other prices.
	 */
	public GameLevel(GameScreen game, int levelType, int rects[], int mults[], int costs[]) {
		shadowOffsets = new int[3][2];
		tapHandled = false;
		endingSent = false;
		spriteOffsets = new int[6][4];
		stats = null;
		spriteAnchorsTemp = new int[6][4];
		paused = false;
		cooldowns = new short[4];
		effects = new int[30][];
		shakeTimers = new int[2];
		this.game = game;
		this.levelType = levelType;
		spawnCost = costs[8];
		// The first three anchors are shifted on level 2 just below, so that level reloads them on
		// every construction; keeping the shared table would move them another 17 pixels each
		// time.
		if (anchors == null || Constants.levelId == 2)
			anchors = LevelRenderer.getFramePoints(7, GameScreen.variant, 0, 0);
		if (Constants.levelId == 2) {
			for (int i = 0; i < 3; i++)
				anchors[i][0] -= 17;
		}
		upgradeTimers = new int[mults.length][2];
		// Converts the schedule to ms; for example a multiplier of 30 fires the spawn once 3000 ms
		// of play have passed.
		for (int i = 0; i < upgradeTimers.length; i++)
			upgradeTimers[i][0] = mults[i] * 100;
		entities = new SaveableState[100];
		entities[0] = new Farm(this, anchors[6]);
		entities[1] = new PlotUpgrade(1, this, 0, costs[7]);
		// Bonus flag 0 gives the upgrade button slot 6 and flag 1 slot 7, with flag 0 winning if
		// both are set; -1 means no bonus slot.
		int upgradeSlot = -1;
		if (GameScreen.bonusFlags[0] == 1)
			upgradeSlot = 6;
		else if (GameScreen.bonusFlags[1] == 1)
			upgradeSlot = 7;
		entities[2] = new UpgradeButton(2, this, anchors[7], upgradeSlot);
		entities[3] = new PlotUpgrade(3, this, 2, costs[6]);
		int workshopSlot = -1;
		if (GameScreen.bonusFlags[2] == 1)
			workshopSlot = 6;
		else if (GameScreen.bonusFlags[3] == 1)
			workshopSlot = 7;
		entities[4] = new Workshop(4, this, anchors[8], workshopSlot);
		entities[5] = new PlotUpgrade(5, this, 4, costs[9]);
		entities[6] = new FarmField(6, this, anchors[12]);
		entities[7] = new UnlockMenu(7, this);
		// Must follow the creation of the field at index 6, whose edges it copies; later unit
		// positions are offset by it.
		cameraOffset = new int[] { ((FarmField) entities[6]).left, ((FarmField) entities[6]).top, ((FarmField) entities[6]).right, ((FarmField) entities[6]).bottom };
		slotEntityIds = new int[6];
		int idx = 8;
		int cnt = 0;
		// Each occupied slot takes two consecutive entity indices, the building and then its plot
		// upgrade, which points back to it. With slots 0 and 2 occupied, building 8 gets plot 9
		// and building 10 gets plot 11, and slotEntityIds becomes {8, 10, 0, 0, 0, 0}.
		for (int i = 0; i < 6; i++) {
			if (rects[i] != -1) {
				entities[idx] = new Building(idx, this, i, rects[i]);
				slotEntityIds[cnt] = idx;
				idx++;
				// A code of 23, for example, gives type 2 and size 3, so the plot upgrade costs
				// costs[3].
				int buildingType = rects[i] / 10;
				int size = rects[i] - buildingType * 10;
				entities[idx] = new PlotUpgrade(idx, this, idx - 1, costs[size]);
				idx++;
				cnt++;
			}
		}
		// Taken after the fixed entities and buildings but before any units are spawned, so it
		// records the first index left for units.
		freeSlot = findFreeSlot();
		for (int k = 0; k < 5; k++) {
			// Spawn counts for types 0–4: types up to 2 become harvesters and the others critters,
			// as addEntity decides.
			if (rects[k + 6] != 0) {
				for (int i = 0; i < rects[k + 6]; i++)
					addEntity(k);
			}
		}
		score = rects[11];
		// The thresholds arrive in seconds and are kept in ms to compare against elapsedTime.
		thresholdA = rects[19] * 1000;
		thresholdB = rects[21] * 1000;
		phaseGoals = new int[] { rects[18], rects[20], rects[22] };
		killCounts = new int[14];
		int[][] pairs = new int[4][2];
		int pairCnt = 0;
		// Pairs are read until the first -1; with rects[23] = 4, rects[24] = 50 and rects[25] = -1
		// the level has a single quest: counter 4, target 50.
		for (int i = 0; i < 4; i++) {
			if (rects[23 + (i << 1)] == -1)
				break;
			pairs[pairCnt][0] = rects[23 + (i << 1)];
			pairs[pairCnt][1] = rects[23 + (i << 1) + 1];
			pairCnt++;
		}
		quests = new int[pairCnt][6];
		for (int i = 0; i < pairCnt; i++) {
			quests[i][0] = pairs[i][0];
			quests[i][1] = pairs[i][1];
			// Rows start above the screen, each 15 pixels higher than the last (-30, -45, ...),
			// with the target equal to the start so they stay hidden until finishLevel gives them
			// a new target.
			quests[i][4] = -30 - i * 15;
			quests[i][5] = quests[i][4];
		}
		tutorialActive = false;
		showLevelTitle = true;
		showingHelp = false;
		hintShown = false;
		phaseTimer = -1;
		wasDamaged = false;
		hasSelected = false;
		scored = false;
		bonusGiven = false;
		// Must run after the entities and anchors exist, since it reads anchors[13] and resets
		// touch and overlay state.
		initLayout();
		// A new level waits paused behind the target panel; finishLevel unpauses it.
		setPaused(true);
	}

	/**
	 * Reads every field in exactly the order serialize writes them, so a change to either method
	 * has to be made in both.
	 */
	public GameLevel(GameScreen game, byte[] data) {
		shadowOffsets = new int[3][2];
		tapHandled = false;
		endingSent = false;
		spriteOffsets = new int[6][4];
		stats = null;
		spriteAnchorsTemp = new int[6][4];
		paused = false;
		cooldowns = new short[4];
		effects = new int[30][];
		shakeTimers = new int[2];
		int i = 0;
		this.game = game;
		ByteWriter r = new ByteWriter(data);
		levelType = r.readUnsignedByte();
		freeSlot = r.readUnsignedByte();
		spawnCost = r.readUnsignedByte();
		score = r.readInt();
		thresholdA = r.readInt();
		thresholdB = r.readInt();
		// The cast restores -1, which serialize wrote as a single byte.
		phaseTimer = (byte) r.readUnsignedByte();
		tutorialActive = r.readBoolean();
		wasDamaged = r.readBoolean();
		hasSelected = r.readBoolean();
		hintShown = r.readBoolean();
		int k = r.readUnsignedByte();
		quests = new int[k][6];
		// Each quest is replaced by the saved array, so its six values come back as saved.
		for (i = 0; i < k; i++)
			quests[i] = r.readIntArray();
		elapsedTime = r.readLong();
		lastTickTime = r.readLong();
		k = r.readUnsignedByte();
		upgradeTimers = new int[k][2];
		for (i = 0; i < k; i++)
			upgradeTimers[i] = r.readIntArray();
		phaseGoals = r.readIntArray();
		killCounts = r.readIntArray();
		cameraOffset = r.readIntArray();
		cooldowns = r.readShortArray();
		k = r.readUnsignedByte();
		// Loading replaces the shared anchors table with the saved one.
		anchors = new int[k][];
		for (i = 0; i < k; i++)
			anchors[i] = r.readIntArray();
		k = r.readUnsignedByte();
		// Saved effects are placed in slots 0 to k-1, so gaps between live effects are closed on
		// load.
		effects = new int[30][];
		for (i = 0; i < k; i++)
			effects[i] = r.readIntArray();
		slotEntityIds = r.readIntArray();
		entities = new SaveableState[100];
		// Each saved entity goes back to the index held in its first byte; null records and
		// unknown type codes are skipped.
		k = r.readUnsignedByte();
		for (i = 0; i < k; i++) {
			byte[] saved = r.readBytes();
			if (saved == null)
				continue;
			// byte 11 of a saved entity holds its type
			if (saved[11] == 0)
				entities[saved[0]] = new Building(this, saved);
			else if (saved[11] == 1)
				entities[saved[0]] = new Harvester(this, saved);
			else if (saved[11] == 2)
				entities[saved[0]] = new AnimalProduct(this, saved);
			else if (saved[11] == 3)
				entities[saved[0]] = new Farm(this, saved);
			else if (saved[11] == 4)
				entities[saved[0]] = new PlotUpgrade(this, saved);
			else if (saved[11] == 5)
				entities[saved[0]] = new UpgradeButton(this, saved);
			else if (saved[11] == 6)
				entities[saved[0]] = new Workshop(this, saved);
			else if (saved[11] == 7)
				entities[saved[0]] = new FarmField(this, saved);
			else if (saved[11] == 8)
				entities[saved[0]] = new UnlockMenu(this, saved);
			else if (saved[11] == 9)
				entities[saved[0]] = new Critter(this, saved);
		}
		// Overlays from the saved session are not restored; the level reopens with them all
		// closed.
		showLevelTitle = false;
		showingHelp = false;
		tutorialActive = false;
		initLayout();
		// Unpausing first stamps lastTickTime with the current time, replacing the loaded value,
		// so the time spent while saved is not counted as play time.
		setPaused(false);
		// While GameScreen.inGame is set the level comes back paused behind the menu; otherwise
		// GameScreen.selectItem is called with coinCount + 4.
		if (GameScreen.inGame) {
			showingHelp = true;
			setPaused(true);
		} else
			GameScreen.selectItem(GameScreen.coinCount + 4, true);
	}

	/**
	 * Fires each scheduled spawn once its time has passed; if no entity slot is free, addEntity
	 * fails, the flag stays 0 and the spawn is tried again next tick. For example, a timer of 3000
	 * with t = 3020 creates a type 5 critter and sets the flag.
	 */
	private void spawnScheduled(long t) {
		for (int i = 0; i < upgradeTimers.length; i++) {
			if (upgradeTimers[i][1] == 0 && upgradeTimers[i][0] < t && addEntity(5))
				upgradeTimers[i][1] = 1;
		}
	}

	/**
	 * Draws one entity from its status array, whose element 0 selects the branch and whose other
	 * elements carry position, frame and state values for that branch.
	 */
	private void drawEntity(Canvas2 canvas, int index) {
		int i = 0;
		int[] rect = entities[index].getStatus();
		// Level 0 uses frame 0; higher levels pick a block of 6 frames on levels 12 and up except
		// 13, else 4, plus 1. Level 2 with 4 frames gives (2 - 1) * 4 + 1 = 5, and on levels 9, 10
		// and 12 and up an active building adds frameCounter % 4 to cycle through its block.
		if (rect[0] == 0) {
			i = rect[6];
			if (i != 0)
				i = (rect[6] - 1) * (Constants.levelId >= 12 && Constants.levelId != 13 ? 6 : 4) + 1;
			if (rect[8] != 0 && (Constants.levelId == 9 || Constants.levelId == 10 || Constants.levelId >= 12))
				i += frameCounter % (Constants.levelId >= 12 && Constants.levelId != 13 ? 6 : 4);
			// hiddenOffset in element 10 hides the body; otherwise the body is raised by that
			// offset.
			if (rect[10] != Constants.hiddenOffset) {
				// On level 2, unbuilt buildings in the first three slots move 17 pixels right, the
				// same amount the constructor takes off the first three anchors.
				int shift = Constants.levelId == 2 && rect[6] == 0 && rect[9] < 3 ? 17 : 0;
				LevelRenderer.drawAnimation(canvas, 1, i + rect[3], shift + rect[1], rect[2] - rect[10]);
				if (rect[8] != 0 && Constants.levelId == 6)
					LevelRenderer.drawAnimation(canvas, 1, frameCounter % 3 + 127, rect[1], rect[2] - rect[10]);
			}
			if (rect[6] != 0)
				drawBar(canvas, rect[4], rect[5], rect[7]);
		} else if (rect[0] == 2) {
			// Alternates frame pairs when element 4 is 1: frameCounter % 4 of 2 or 3 shows the
			// second frame, 0 or 1 the first; the pair is chosen by element 3, so index 3 uses
			// frames 6 and 7.
			boolean shineFrame = false;
			if (rect[4] == 1)
				shineFrame = (frameCounter % 4) > 1;
			i = (shineFrame ? 1 : 0) + (rect[3] << 1);
			LevelRenderer.drawAnimation(canvas, 2, i, rect[1], rect[2]);
		} else if (rect[0] == 3) {
			// Base frame 5 is always drawn; the upper part and the stored item icons follow unless
			// element 15 equals hiddenOffset.
			LevelRenderer.drawAnimation(canvas, 6, 5, rect[1], rect[2]);
			if (rect[15] != Constants.hiddenOffset) {
				LevelRenderer.drawAnimation(canvas, 6, rect[3] - 1, rect[1], rect[2] - rect[15]);
				if (Constants.levelId != 2) {
					int x = rect[1] + Constants.storeIconDx;
					int y = rect[2] + Constants.storeIconDy - rect[15];
					int[] arr = new int[28];
					int cx = 0;
					// Expands the Farm's ten item counts into one icon per stored item; counts of
					// 2 for item 0 and 1 for item 3 give {0, 0, 3}.
					for (int a = 0; a < 10; a++) {
						int cnt = ((Farm) entities[0]).counts[a];
						for (int b = 0; b < cnt; b++) {
							arr[cx] = a;
							cx++;
						}
					}
					int n = 0;
					// Fills a grid of 7 columns by 4 rows column by column, starting each column
					// at the bottom row, so 28 icons are the most it shows.
					outer: for (int b = 0; b < 7; b++) {
						for (int a = 0; a < 4; a++) {
							if (n >= cx)
								break outer;
							LevelRenderer.drawAnimation(canvas, 17, arr[n], Constants.storeCellStep * b + x - 4, Constants.storeCellStep * (3 - a) + y + 15);
							n++;
						}
					}
				}
			}
			int x = rect[1] + Constants.storeBarDx;
			int y = rect[2] + Constants.storeBarDy;
			i = rect[14];
			if (Constants.levelId == 2)
				GameScreen.fonts[2].drawText(canvas, Integer.toString(i), x + 15, y - 2, 33);
			LevelRenderer.drawAnimation(canvas, 16, 0, x, y);
			// The fill frame is drawn with LevelRenderer.fontIndex set from the percentage in
			// element 14, e.g. barLength 40 and 50 percent gives 20 past x; it is put back to 0 so
			// later draws are unaffected.
			LevelRenderer.fontIndex = -(Constants.barLength * i / 100 + x);
			LevelRenderer.drawAnimation(canvas, 16, 1, x, y);
			LevelRenderer.fontIndex = 0;
		} else if (rect[0] == 4) {
			// Shown only when element 5 is 1, and on a level of type 0 the upgrade at index 5
			// stays hidden; drawing a highlighted one records its element 3 in selectedSlot.
			if (rect[5] == 1 && (levelType != 0 || index != 5)) {
				if (rect[6] == 1) {
					LevelRenderer.drawAnimation(canvas, 4, rect[3], rect[1], rect[2]);
					selectedSlot = rect[3];
				}
				// Only values 0 and 1 of element 3 get a label; drawLabel uses the value as its
				// prefix choice.
				if (rect[3] <= 1)
					drawLabel(canvas, rect[4], rect[3], rect[1] + Constants.labelDx, rect[2] + Constants.labelDy, Constants.labelCountBase);
			}
		} else if (rect[0] == 5) {
			// Frames come in blocks of 6 on levels 12 and up except 13, else 4; block (element 5 -
			// 1) is picked and cycled by frameCounter on levels 9, 10 and 12 and up while element
			// 8 is 1.
			int max = Constants.levelId >= 12 && Constants.levelId != 13 ? 6 : 4;
			i = (rect[5] - 1) * max;
			if (rect[8] == 1 && (Constants.levelId == 9 || Constants.levelId == 10 || Constants.levelId >= 12))
				i += frameCounter % max;
			// Base frame 42 or 28, the one just past the level blocks, is drawn under the body.
			LevelRenderer.drawAnimation(canvas, 5, Constants.levelId >= 12 && Constants.levelId != 13 ? 42 : 28, rect[1], rect[2]);
			LevelRenderer.drawAnimation(canvas, 5, i, rect[1], rect[2] - rect[9]);
			if (rect[8] == 1 && Constants.levelId == 6)
				LevelRenderer.drawAnimation(canvas, 5, frameCounter % 3 + 29, rect[1], rect[2] - rect[9]);
			// Level 7 draws no progress bar.
			if (rect[5] != 7)
				drawBar(canvas, rect[3], rect[4], rect[6]);
			if (rect[7] > 0)
				GameScreen.fonts[Constants.labelFont].drawText(canvas, Integer.toString(rect[7]), Constants.countDx + rect[3], rect[4], 33);
		} else if (rect[0] == 6) {
			// Drawn only when element 5 is 1 and the level type is not 0.
			if (rect[5] == 1 && levelType != 0) {
				LevelRenderer.drawAnimation(canvas, 8, 7, rect[1], rect[2]);
				if (rect[8] != Constants.hiddenOffset)
					LevelRenderer.drawAnimation(canvas, 8, rect[3] - 1, rect[1], rect[2] - rect[8]);
			}
			// Element 4 set to 1 opens the workshop panel by itself, but only while no panel is
			// open and the level is still being played.
			if (rect[4] == 1 && !tutorialActive && phaseTimer == -1) {
				tutorialActive = true;
				int[] states = { 1, 0, 0, 0, 0 };
			}
		} else if (rect[0] == 8) {
			// Five slots whose flags are elements 3–7; a lit slot shows icon k + 5 and, except on
			// level 6, a glow cycling frames 11, 11, 12, 12, 13, 13 from frameCounter % 6 halved,
			// while an unlit slot shows frame 10.
			for (int k = 0; k < 5; k++) {
				if (rect[k + 3] == 1) {
					LevelRenderer.drawAnimation(canvas, 14, k + 5, Constants.slotSpacing * k, rect[2]);
					if (Constants.levelId != 6) {
						i = ((frameCounter % 6) >> 1) + 11;
						LevelRenderer.drawAnimation(canvas, 14, i, Constants.slotSpacing * k, rect[2]);
					}
				} else {
					LevelRenderer.drawAnimation(canvas, 14, 10, Constants.slotSpacing * k, rect[2]);
				}
			}
		} else if (rect[0] == 1) {
			// Element 5 picks a block of four frames starting at 2 and (frameCounter % 8) >> 1
			// steps through it every two frames; elements 7 and 8, when not -1, replace the frame
			// with 18 + value or 28 + value.
			i = (rect[5] << 2) + 2 + ((frameCounter % 8) >> 1);
			if (rect[7] != -1)
				i = rect[7] + 18;
			if (rect[8] != -1)
				i = rect[8] + 28;
			int x = rect[1] + cameraOffset[0] - spriteOffsets[rect[3]][0];
			int y = rect[2] + cameraOffset[1] - spriteOffsets[rect[3]][1];
			LevelRenderer.drawAnimation(canvas, spriteIds[rect[3]], i, x, y);
			// Element 8 set also adds overlay frame 33.
			if (rect[8] != -1) {
				i = 33;
				LevelRenderer.drawAnimation(canvas, spriteIds[rect[3]], i, x, y);
			}
			// The small meter is shown only without an element 8 state and with element 10 at 0;
			// element 6 is its percentage, applied through fontIndex as in the store bar.
			if (rect[8] == -1 && rect[10] == 0) {
				x = rect[1] + cameraOffset[0] + shadowOffsets[rect[3]][0];
				y = rect[2] + cameraOffset[1] + shadowOffsets[rect[3]][1];
				i = rect[6];
				LevelRenderer.drawAnimation(canvas, 19, 0, x, y);
				LevelRenderer.fontIndex = -(i * Constants.barScale / 100 + x);
				LevelRenderer.drawAnimation(canvas, 19, 1, x, y);
				LevelRenderer.fontIndex = 0;
			}
		} else if (rect[0] == 9) {
			// The walk frame is worked out as for status code 1; kind 5 instead uses frame 9
			// whenever element 12 is not 0.
			i = (rect[5] << 2) + 2 + ((frameCounter % 8) >> 1);
			int x = rect[1] + cameraOffset[0] - spriteOffsets[rect[3]][0];
			int y = rect[2] + cameraOffset[1] - spriteOffsets[rect[3]][1];
			if (rect[3] == 5) {
				int j = 0;
				// In state 2 the sprite sways and SaveManager.reportValue(0) is called on every
				// unpaused frame.
				if (rect[12] == 2) {
					j = swayOffsets[frameCounter % 4];
					if (!paused)
						SaveManager.reportValue(0);
				}
				i = rect[12] != 0 ? 9 : i;
				LevelRenderer.drawAnimation(canvas, spriteIds[rect[3]], i, x, (j >> 1) + y);
				// Element 6, when not -1, is passed to drawAnimationFrames for animation 40
				// together with element 11.
				if (rect[6] != -1)
					LevelRenderer.drawAnimationFrames(canvas, 40, rect[11], x, y + j, -1, -1, rect[6]);
			} else
				LevelRenderer.drawAnimation(canvas, spriteIds[rect[3]], i, x, y);
		}
	}

	/**
	 * Draws one quest counter in the top-right HUD, at the row's current y in pos.
	 */
	private void drawQuestRow(Canvas2 canvas, int idx, int pos) {
		int x;
		// Level 6 has room for a single row in a fixed place, showing both the current value and
		// the target.
		if (Constants.levelId == 6) {
			x = GameScreen.screenWidth - 87;
			LevelRenderer.drawAnimation(canvas, 32, 0, x, 16);
			LevelRenderer.drawAnimation(canvas, 11, quests[idx][0], x + 2, 12);
			GameScreen.fonts[2].drawText(canvas, formatCount(quests[idx][2], 1000) + "/" + formatCount(quests[idx][1], 1000), GameScreen.screenWidth - 2, 21, 24);
		} else {
			// Other levels place the rows right to left, rowStep apart, from the right edge.
			x = GameScreen.screenWidth - (idx + 1) * Constants.rowStep - 1;
			LevelRenderer.drawAnimation(canvas, 32, 0, x, pos);
			LevelRenderer.drawAnimation(canvas, 11, quests[idx][0], Constants.rowIconDx + x, pos);
			// A finished quest slides to y = -10; at that point the numbers are left out.
			if (quests[idx][4] != -10) {
				GameScreen.fonts[Constants.rowFont].drawText(canvas, formatCount(quests[idx][2], 1000), x + Constants.rowTextDx, pos + Constants.rowTextDy, 20);
				GameScreen.fonts[Constants.rowFont].drawText(canvas, "/" + formatCount(quests[idx][1], 1000), x + Constants.rowValueDx, pos + Constants.rowValueDy, 24);
			}
		}
	}

	/**
	 * Draws a vertical bar: the background frame first, then the fill with LevelRenderer.fontIndex
	 * set to y + barLength * (100 - pct) / 100. With barLength 20 and pct 75 that is y + 5, and
	 * fontIndex is put back to 0 afterwards.
	 */
	private static void drawBar(Canvas2 canvas, int x, int y, int pct) {
		LevelRenderer.drawAnimation(canvas, 3, 1, x, y);
		LevelRenderer.fontIndex = Constants.barLength * (100 - pct) / 100 + y;
		LevelRenderer.drawAnimation(canvas, 3, 0, x, y);
		LevelRenderer.fontIndex = 0;
	}

	/**
	 * Draws a centred count with the prefix "]" for sign 0 and "[" for any other value; counts at
	 * or above base are shortened by formatCount.
	 */
	private void drawLabel(Canvas2 canvas, int value, int sign, int lx, int ly, int base) {
		String prefix;
		if (sign == 0)
			prefix = "]";
		else
			prefix = "[";
		int x;
		if (Constants.levelId == 2 || Constants.levelId == 6) {
			// keep the centred text inside the screen
			x = GameScreen.fonts[Constants.labelFont].textWidth(prefix + formatCount(value, base)) >> 1;
			// x first holds half the text width and is replaced by the centre to use. With width
			// 40 and lx 10, 10 - 20 < 2 gives a centre of 22, so the text starts at 2; past the
			// right edge the centre becomes screenWidth - 2 - half.
			if (lx - x < 2)
				x += 2;
			else if (lx + x > GameScreen.screenWidth)
				x = GameScreen.screenWidth - 2 - x;
			else
				x = lx;
		} else
			x = lx;
		GameScreen.fonts[Constants.labelFont].drawText(canvas, prefix + formatCount(value, base), x, ly, 17);
	}

	private static boolean containsPoint(int x, int y, int rect[]) {
		return LevelRenderer.hitTestTouch(x, y, rect);
	}

	/**
	 * Draws the four in-game menu buttons in a centred panel; the focused one uses frame 10
	 * instead of 9, and the labels are T45 to T48, with T162 in place of the third while
	 * GameScreen.inGame is set.
	 */
	private void drawMenuButtons(Canvas2 canvas) {
		int rect[] = LevelRenderer.drawCenteredPanel(canvas, Constants.panelW, Constants.panelH, null, 35, 0, false);
		int panX = rect[0];
		int panY = rect[1];
		if (menuRects == null) {
			menuRects = new int[4][4];
			for (int i = 0; i < 4; i++) {
				menuRects[i][0] = Constants.buttonX0 + panX;
				menuRects[i][1] = panY + 25 + Constants.buttonStepY * i;
				menuRects[i][2] = Constants.buttonW;
				menuRects[i][3] = Constants.buttonH;
			}
		}
		for (int i = 0; i < 4; i++) {
			int ind = 0;
			if (GameScreen.focusIndex == i)
				ind = 1;
			ind = ind + 9;
			LevelRenderer.drawAnimation(canvas, 37, ind, menuRects[i][0], menuRects[i][1]);
			String st = Strings.getString("T" + (i + 45));
			if (GameScreen.inGame && i == 2)
				st = Strings.getString("T162");
			GameScreen.fonts[1].drawText(canvas, st, panX + (Constants.panelW >> 1), Constants.buttonTextY + menuRects[i][1], 17);
		}
	}

	/**
	 * Draws the end-of-level tally and advances it by one step on every call, so the numbers count
	 * down over several frames.
	 */
	private void drawStatsPanel(Canvas2 canvas) {
		int rect[] = LevelRenderer.drawCenteredPanel(canvas, Constants.timerDx, Constants.timerDy, Strings.getString("T27"), 35, 0, false);
		int panX = rect[0];
		int panY = rect[1];
		// count the remaining values down a tenth at a time, adding them up
		int step = stats[8] / 10;
		int amount = step < 10 ? 10 : step;
		int before = stats[8];
		stats[8] = LevelRenderer.clampTowards(stats[8], 0, amount);
		stats[7] = before - stats[8] + stats[7];
		// Only when the time bonus is used up does the shown time in element 1 count down, a tenth
		// at a time but at least 5000 ms per frame.
		if (stats[8] == 0) {
			step = stats[1] / 10;
			amount = step < 5000 ? 5000 : step;
			stats[1] = LevelRenderer.clampTowards(stats[1], 0, amount);
		}
		// After the time reaches 0, the score in element 0 drains into element 3 the same way.
		if (stats[1] == 0) {
			step = stats[0] / 10;
			amount = step < 10 ? 10 : step;
			before = stats[0];
			stats[0] = LevelRenderer.clampTowards(stats[0], 0, amount);
			stats[3] = before - stats[0] + stats[3];
		}
		LevelRenderer.drawAnimation(canvas, 37, 4, Constants.timerX + panX, Constants.timerY + panY);
		int maxValue = 0;
		int width = 0;
		// For language 10 the labels are right-aligned against the widest of the four values so
		// they never overlap them.
		if (Strings.getInt("ILANG", 0) == 10) {
			width = GameScreen.fonts[1].textWidth(Integer.toString(stats[9]));
			if (width > 0)
				maxValue = width;
			width = GameScreen.fonts[1].textWidth("00:00");
			if (maxValue < width)
				maxValue = width;
			width = GameScreen.fonts[1].textWidth(Integer.toString(stats[2]));
			if (maxValue < width)
				maxValue = width;
			width = GameScreen.fonts[1].textWidth(Integer.toString(stats[3] + stats[0]));
			if (maxValue < width)
				maxValue = width;
		}
		for (int i = 0; i < 4; i++) {
			int y = Constants.hudBaseY + panY + Constants.rowStepY * i;
			if (i > 1)
				y += Constants.statsGapY;
			LevelRenderer.drawAnimation(canvas, 37, 2, Constants.rowIconX + panX, y - Constants.statsIconLift);
			if (Strings.getInt("ILANG", 0) == 10) {
				GameScreen.fonts[1].drawText(canvas, Strings.getString("T" + (i + 28)), Constants.statsValueX + panX - maxValue, y + Constants.statsLabelDy, 24);
				cooldowns[i] = (short) LevelRenderer.drawAnimation(canvas, i + 26, cooldowns[i], Constants.rowIconX + panX, y);
			} else {
				GameScreen.fonts[1].drawText(canvas, Strings.getString("T" + (i + 28)), panX + Constants.rowLabelX, y + Constants.statsLabelDy, 24);
				cooldowns[i] = (short) LevelRenderer.drawAnimation(canvas, i + 26, cooldowns[i], Constants.rowValueX + panX, y);
			}
			String str;
			// Row 0 shows the gathered time bonus, row 1 the formatted time, rows 2 and 3 the goal
			// reward and the running total.
			if (i == 0)
				str = Integer.toString(stats[7]);
			else if (i == 1)
				str = LevelRenderer.formatTime((long) stats[i]);
			else
				str = Integer.toString(stats[i]);
			GameScreen.fonts[1].drawText(canvas, str, panX + Constants.statsValueX, y + Constants.statsValueDy, 24);
		}
		// Once the time has counted down, a rating of 2 stamps frame 12 and a rating of 3 frame
		// 11.
		if (stats[4] > 1 && stats[1] == 0)
			LevelRenderer.drawAnimation(canvas, 37, stats[4] == 2 ? 12 : 11, Constants.timerX + panX, Constants.timerY + panY);
		int tx = ((Constants.timerDx - Constants.cardW) >> 1) + panX;
		if (buttonRect == null)
			buttonRect = new int[] { tx, Constants.okButtonY + panY, Constants.cardW, Constants.cardH };
		int buttonFrame = (GameScreen.focusIndex == -1) ? 0 : 1;
		buttonFrame = buttonFrame + 5;
		LevelRenderer.drawAnimation(canvas, 37, buttonFrame, tx, Constants.okButtonY + panY);
		GameScreen.fonts[1].drawText(canvas, Strings.getString("T5"), Constants.okTextDx + ((Constants.timerDx >> 1) + panX), Constants.okTextDy + (Constants.okButtonY + panY), 17);
	}

	/**
	 * Values at or above base are shown in whole thousands: formatCount(1500, 1000) gives "1K",
	 * while 999 stays "999".
	 */
	private static String formatCount(int n, int base) {
		if (n < base)
			return Integer.toString(n);
		return Integer.toString(n / 1000) + "K";
	}

	/**
	 * Lists every quest with its progress; the panel grows by questRowStep per quest.
	 */
	private void drawQuestList(Canvas2 canvas) {
		int listCount = quests.length;
		int panelWidth = Constants.questTableW;
		int panelHeight = Constants.questRowStep * listCount + Constants.questTableY;
		int rect[] = LevelRenderer.drawCenteredPanel(canvas, panelWidth, panelHeight, null, 35, 1, false);
		int panX = rect[0];
		int panY = rect[1];
		int font = Constants.levelId == 6 ? 2 : 1;
		for (int i = 0; i < listCount; i++) {
			int y = Constants.questRowStep * i + (panY + 20);
			LevelRenderer.drawAnimation(canvas, 37, 14, Constants.questIconDx + panX, y);
			LevelRenderer.drawAnimation(canvas, 33, quests[i][0], Constants.questCountX + panX, y);
			LevelRenderer.drawAnimation(canvas, 37, (quests[i][3] == 0) ? 15 : 16, Constants.questIconDx + panX, y);
			String str = (formatCount(quests[i][2], 10000) + "/" + formatCount(quests[i][1], 10000));
			// A finished quest shows its target on both sides of the slash even if the counter
			// went past it.
			if (quests[i][3] == 1)
				str = (formatCount(quests[i][1], 10000) + "/" + formatCount(quests[i][1], 10000));
			GameScreen.fonts[font].drawText(canvas, str, Constants.questIconX + panX, Constants.questCountY + y, 24);
		}
		int tx = ((panelWidth - Constants.cardW) >> 1) + panX;
		int ty = panY + panelHeight - Constants.questBoxOffY;
		// Built on first use only, and initLayout clears it, so the hit area follows the panel's
		// position at its first draw.
		if (confirmRect == null)
			confirmRect = new int[] { tx, ty, Constants.cardW, Constants.cardH };
		int textOffsetY = Constants.levelId == 6 ? 2 : 4;
		int buttonFrame = (GameScreen.focusIndex == -1) ? 0 : 1;
		buttonFrame = buttonFrame + 5;
		LevelRenderer.drawAnimation(canvas, 37, buttonFrame, tx, ty);
		GameScreen.fonts[1].drawText(canvas, Strings.getString("T5"), panX + (panelWidth >> 1), textOffsetY + ty, 17);
	}

	/**
	 * Shows the level targets: each quest with its count, then the three rewards, the second and
	 * third with the time limit they depend on.
	 */
	private void drawTargetPanel(Canvas2 canvas) {
		int rect[] = LevelRenderer.drawCenteredPanel(canvas, Constants.targetPanelW, Constants.targetPanelH, Strings.getString("T24"), 35, 0, false);
		int panX = rect[0];
		int panY = rect[1];
		int font;
		int offset;
		// Levels 5 and 6 use the smaller font and lift the reward icon by 4 pixels.
		if (Constants.levelId != 5 && Constants.levelId != 6) {
			font = 1;
			offset = 0;
		} else {
			font = 2;
			offset = 4;
		}
		int offsetFromTop = 0;
		if (Strings.getInt("ILANG", 0) == 9 && Constants.levelId == 6)
			offsetFromTop = 4;
		GameScreen.fonts[1].drawText(canvas, Strings.getString("T25"), panX + Constants.goalHeaderX, Constants.headerY + panY - offsetFromTop, 20);
		GameScreen.fonts[1].drawText(canvas, Strings.getString("T26"), panX + Constants.timeHeaderX, Constants.headerY + panY - offsetFromTop, 20);
		int targRowCount = quests.length;
		for (int i = 0; i < targRowCount; i++) {
			int y = Constants.targetRowY + panY + Constants.targetRowStep * i;
			LevelRenderer.drawAnimation(canvas, 37, 1, Constants.targetChipX + panX, y);
			LevelRenderer.drawAnimation(canvas, 33, quests[i][0], Constants.targetIconX + panX, y);
			GameScreen.fonts[font].drawText(canvas, "X", panX + Constants.targetXMarkX, y + Constants.targetTextDy, 20);
			GameScreen.fonts[font].drawText(canvas, formatCount(quests[i][1], 10000), panX + Constants.targetCountX, y + Constants.targetTextDy, 24);
		}
		int kx = Constants.targetPanelW + panX - Constants.targetRightInset;
		for (int i = 0; i < 3; i++) {
			int y = Constants.targetRowY + panY + Constants.targetRowStep * i;
			// Rows 1 and 2 are pushed down one extra step, leaving a gap below the base reward.
			if (i > 0)
				y = y + Constants.targetRowStep;
			String str = Integer.toString(phaseGoals[i]);
			if (i != 0) {
				str = "+" + formatCount(phaseGoals[i], 10000);
				String time = LevelRenderer.formatTime((long) thresholdA);
				if (i == 2)
					time = LevelRenderer.formatTime((long) thresholdB);
				LevelRenderer.drawAnimation(canvas, 37, 0, Constants.targetClockX + panX, y);
				GameScreen.fonts[font].drawText(canvas, time, kx - Constants.targetTimeDx, y + Constants.targetTextDy, 24);
			}
			GameScreen.fonts[font].drawText(canvas, str, kx - Constants.targetGoalDx, y + Constants.targetTextDy, 24);
			LevelRenderer.drawAnimation(canvas, 28, 0, kx, Constants.targetTextDy + y - offset);
		}
		int tx = ((Constants.targetPanelW - Constants.cardW) >> 1) + panX;
		if (buttonRect == null)
			buttonRect = new int[] { tx, Constants.okButtonY + panY, Constants.cardW, Constants.cardH };
		int buttonFrame = (GameScreen.focusIndex == -1) ? 0 : 1;
		buttonFrame = buttonFrame + 5;
		LevelRenderer.drawAnimation(canvas, 37, buttonFrame, tx, Constants.okButtonY + panY);
		GameScreen.fonts[1].drawText(canvas, Strings.getString("T5"), Constants.okTextDx + ((Constants.targetPanelW >> 1) + panX), Constants.okButtonY + panY + Constants.targetTextDy - offset, 17);
	}

	/**
	 * Draws the workshop panel from the state of the entity at index 4, which must be a Workshop.
	 */
	private void drawTrophyPanel(Canvas2 canvas) {
		int rect[] = LevelRenderer.drawCenteredPanel(canvas, Constants.workshopPanelW, Constants.workshopPanelH, Strings.getString("T49"), 35, 0, false);
		int panX = rect[0];
		int panY = rect[1];
		int[][] buttons = ((Workshop) entities[4]).buttons;
		int[][] inventory = ((Workshop) entities[4]).inventory;
		int rows = 0;
		int offset = 0;
		int[] counts = new int[2];
		// Counts inventory entries with a non-zero amount, split by the category in element 3;
		// only the first 13 entries are looked at.
		for (int i = 0; i < 13; i++) {
			if (inventory[i][1] != 0)
				counts[inventory[i][3]]++;
		}
		// Category 0 is paged five at a time: page two, when ready is 1, shows entries from index
		// 5 onward, and page one shows at most five. Mode 1 shows category 1 starting after the
		// category-0 entries, so the rows expect category-0 entries to come first in the
		// inventory.
		if (((Workshop) entities[4]).ready == 1) {
			rows = counts[0] - 5;
			offset = 5;
		} else if (counts[0] < 5) {
			rows = counts[0];
			offset = 0;
		} else {
			rows = 5;
			offset = 0;
		}
		if (((Workshop) entities[4]).mode == 1) {
			rows = counts[1];
			offset = counts[0];
		}
		if (Constants.levelId != 9 && Constants.levelId != 13 && Constants.levelId != 14)
			LevelRenderer.drawAnimation(canvas, 46, 6, Constants.slotIconX + panX, Constants.slotIconY + panY);
		LevelRenderer.drawAnimation(canvas, 46, ((Workshop) entities[4]).mode, Constants.slotIconX + panX, Constants.slotIconY + panY);
		if (Constants.levelId != 10) {
			for (int i = 0; i < 5; i++) {
				int y = Constants.slotStepY * i + panY + Constants.slotY0;
				LevelRenderer.drawAnimation(canvas, 37, 3, Constants.slotX + panX, y);
			}
		}
		for (int i = 0; i < rows; i++) {
			int y = Constants.slotStepY * i + panY + Constants.slotY0;
			int tx = panX + Constants.slotX;
			int[] rec = inventory[i + offset];
			LevelRenderer.drawAnimation(canvas, 47, rec[0], Constants.itemIconDx + tx, y + 2);
			LevelRenderer.drawAnimation(canvas, 47, 13, Constants.itemMarkDx + tx, y + 2);
			LevelRenderer.drawAnimation(canvas, 37, 13, tx, y);
			GameScreen.fonts[1].drawText(canvas, "X" + Integer.toString(rec[1]), tx + Constants.itemCountDx, y + Constants.itemTextDy, 0);
			GameScreen.fonts[1].drawText(canvas, Integer.toString(rec[2]), tx + Constants.itemValueDx, y + Constants.itemTextDy, 0);
		}
		// Frame 3 marks the second page; frame 4 appears on page one of category 0 when more than
		// five entries exist.
		if (((Workshop) entities[4]).ready == 1) {
			LevelRenderer.drawAnimation(canvas, 46, 3, Constants.slotIconX + panX, Constants.slotIconY + panY);
		}
		if (((Workshop) entities[4]).ready == 0 && counts[0] > 5 && ((Workshop) entities[4]).mode == 0) {
			LevelRenderer.drawAnimation(canvas, 46, 4, Constants.slotIconX + panX, Constants.slotIconY + panY);
		}
		LevelRenderer.drawAnimation(canvas, 37, 7, buttons[10][0], buttons[10][1]);
		GameScreen.fonts[0].drawText(canvas, Strings.getString("T146"), (buttons[10][2] >> 1) + buttons[10][0], buttons[10][1] + 2, 17);
		int bcy = 2;
		if (Constants.levelId == 6)
			bcy = 0;
		GameScreen.fonts[0].drawText(canvas, Strings.getString("T149"), (buttons[12][2] >> 1) + buttons[12][0], buttons[12][1] + bcy, 17);
		GameScreen.fonts[0].drawText(canvas, Strings.getString("T150"), (buttons[13][2] >> 1) + buttons[13][0], buttons[13][1] + bcy, 17);
		// The OK button at buttons[11] is shown only while a reward is pending; focusIndex 11
		// highlights it.
		if (((Workshop) entities[4]).pendingReward > 0) {
			LevelRenderer.drawAnimation(canvas, 46, 2, Constants.slotIconX + panX, Constants.slotIconY + panY);
			int buttonFrame = (GameScreen.focusIndex == 11) ? 1 : 0;
			buttonFrame = buttonFrame + 5;
			LevelRenderer.drawAnimation(canvas, 37, buttonFrame, buttons[11][0], buttons[11][1]);
			GameScreen.fonts[0].drawText(canvas, Strings.getString("T5"), (buttons[11][2] >> 1) + buttons[11][0], buttons[11][1] + 2, 17);
		}
		GameScreen.fonts[0].drawText(canvas, Integer.toString(((Workshop) entities[4]).pendingReward), panX + Constants.valueX, panY + Constants.valueY, 17);
		// The workshop's status element 3 minus 1 picks both its picture and the point set from
		// animation 38 where the selection slots are placed.
		int slot = entities[4].getStatus()[3] - 1;
		LevelRenderer.drawAnimation(canvas, 8, slot, Constants.iconPosX + panX, Constants.iconPosY + panY);
		int[][] locs = LevelRenderer.getFramePoints(38, slot, 0, 0);
		int[][] selection = ((Workshop) entities[4]).selection;
		for (int i = 0; i < selection.length; i++) {
			int x = locs[i][0] + Constants.bonusDx + panX;
			int y = locs[i][1] + Constants.bonusDy + panY;
			LevelRenderer.drawAnimation(canvas, 10, 0, x, y);
			if (selection[i][0] != -1)
				LevelRenderer.drawAnimation(canvas, 11, selection[i][0], x, Constants.arrowDy0 + y);
			x = x + Constants.arrowDx;
			y = y + Constants.arrowDy;
			int value = selection[i][2];
			LevelRenderer.drawAnimation(canvas, 12, 1, x, y);
			// Each slot meter fills upward like drawBar, using meterHeight and the slot's
			// percentage in element 2.
			LevelRenderer.fontIndex = (100 - value) * Constants.meterHeight / 100 + y;
			LevelRenderer.drawAnimation(canvas, 12, 0, x, y);
			LevelRenderer.fontIndex = 0;
		}
	}

	/**
	 * nextInt() % 30111 lies between -30110 and 30110, so the sum is always between 260766 and
	 * 320986 and Math.abs leaves it as it is; a remainder of -100 gives 290776.
	 */
	static int randomValue() {
		Random r = new Random();
		return Math.abs(r.nextInt() % 30111 + 290876);
	}

	/**
	 * Draws every live effect, moves the moving ones while unpaused and ages each one by a frame
	 * while unpaused.
	 */
	private void drawAnimations(Canvas2 canvas) {
		int cnt = effects.length;
		for (int i = 0; i < cnt; i++) {
			if (effects[i] == null)
				continue;
			// A score popup drifts with its life: y offset life * 3 from anchors[9] by default, so
			// life 7 gives 21 down to 3; level 3 takes 10 off that and level 4 uses life * 2 - 20.
			if (effects[i][0] == 0) {
				int yy = Constants.levelId == 3 ? effects[i][1] * effects[i][2] - 10
						: Constants.levelId == 4 ? (effects[i][1] << 1) - 20 : effects[i][1] * effects[i][2];
				GameScreen.fonts[0].drawText(canvas, Integer.toString(effects[i][3]), anchors[9][0], anchors[9][1] + yy, 0);
			} else if (effects[i][0] == 1) {
				// A coin moves along a five-step path, using its remaining life as the step.
				int a[] = LevelRenderer.interpolateCoord(effects[i][2], effects[i][3], effects[i][4], effects[i][5], 5, effects[i][1]);
				LevelRenderer.drawAnimation(canvas, 45, effects[i][6], a[0], a[1]);
			} else if (effects[i][0] == 2) {
				// A trail of element 8 coins along a ten-step path; only steps in [life - count,
				// life) are drawn. With life 8 and count 3, steps 5, 6 and 7 show, and the trail
				// lasts count + 10 frames.
				int arr[] = new int[effects[i][7]];
				for (int j = 0; j < effects[i][8]; j++) {
					int index = effects[i][1] + j - effects[i][8];
					if (index >= 0 && index < effects[i][7])
						arr[index] = 1;
				}
				for (int j = 0; j < effects[i][7]; j++) {
					if (arr[j] != 1)
						continue;
					int a[] = LevelRenderer.interpolateCoord(effects[i][2], effects[i][3], effects[i][4], effects[i][5], 10, j);
					LevelRenderer.drawAnimation(canvas, 45, effects[i][6], a[0], a[1]);
				}
			} else if (effects[i][0] == 3) {
				// Types 3 and 7 are four-frame bursts whose frame is 4 - life, so life 4 to 1
				// gives frames 0 to 3.
				LevelRenderer.drawAnimation(canvas, 13, 4 - effects[i][1], effects[i][2], effects[i][3]);
			} else if (effects[i][0] == 7) {
				LevelRenderer.drawAnimation(canvas, 2, 4 - effects[i][1] + 21, effects[i][2], effects[i][3]);
			} else if (effects[i][0] == 4) {
				// Flies left faster each frame, its speed growing by 5; once it passes x = -50 its
				// life is set to 1 so the aging below removes it.
				if (!paused) {
					effects[i][2] = effects[i][2] - effects[i][4];
					effects[i][4] = effects[i][4] + 5;
				}
				int tx = effects[i][2] + cameraOffset[0] - spriteOffsets[5][0];
				int ty = effects[i][3] + cameraOffset[1] - spriteOffsets[5][1];
				int frame = frameCounter % 4 + 10;
				LevelRenderer.drawAnimation(canvas, spriteIds[5], frame, tx, ty);
				if (tx < -50)
					effects[i][1] = 1;
			} else if (effects[i][0] == 5) {
				// Flies right with speed growing by 2 and ends once past the right edge.
				if (!paused) {
					effects[i][2] = effects[i][2] + effects[i][4];
					effects[i][4] = effects[i][4] + 2;
				}
				int tx = effects[i][2] + cameraOffset[0] - spriteOffsets[5][0];
				int ty = effects[i][3] + cameraOffset[1] - spriteOffsets[5][1];
				int frame = frameCounter % 4 + 2;
				LevelRenderer.drawAnimation(canvas, spriteIds[5], frame, tx, ty);
				if (tx > GameScreen.screenWidth)
					effects[i][1] = 1;
			} else if (effects[i][0] == 6) {
				// Rises with speed growing by 4, showing overlay frames 0, 1 and 2 at the sprite's
				// attach point; above y = 30 it queues a burst there and ends.
				if (!paused) {
					effects[i][3] = effects[i][3] - effects[i][4];
					effects[i][4] = effects[i][4] + 4;
				}
				int tx = effects[i][2] + cameraOffset[0] - spriteOffsets[5][0];
				int ty = effects[i][3] + cameraOffset[1] - spriteOffsets[5][1];
				int frame = 9;
				LevelRenderer.drawAnimation(canvas, spriteIds[effects[i][5]], frame, tx, ty);
				LevelRenderer.drawAnimation(canvas, 44, effects[i][6], spriteAnchorsTemp[effects[i][5]][0] + tx, spriteAnchorsTemp[effects[i][5]][1] + ty);
				if (effects[i][6] < 2)
					effects[i][6]++;
				if (ty < 30) {
					queueEvent(new int[] { 7, tx + spriteAnchorsTemp[effects[i][5]][0], 10 });
					effects[i][1] = 1;
				}
			}
			// Types 4, 5 and 6 start with a life of 1000 and end when they leave the screen, so
			// only their own checks bring them down to 0.
			if (!paused) {
				effects[i][1]--;
				if (effects[i][1] == 0) {
					effects[i] = null;
				}
			}
		}
	}

	/**
	 * Reads sprite anchor points, resets touch, hint and frame state and builds the HUD
	 * rectangles; both constructors call it.
	 */
	private void initLayout() {
		endingSent = false;
		int bi = 0;
		int ai = 0;
		int ci = 0;
		// Kinds 0–2 also get a meter offset from frame 31, so ci only reaches 3, matching the size
		// of shadowOffsets.
		for (int i = 0; i < 6; i++) {
			if (i < 3) {
				int shadowPoints[][] = LevelRenderer.getFramePoints(spriteIds[i], 31, 0, 0);
				shadowOffsets[ci][0] = shadowPoints[0][0];
				shadowOffsets[ci][1] = shadowPoints[0][1];
				ci++;
			}
			int bodyPoints[][] = LevelRenderer.getFramePoints(spriteIds[i], 0, 0, 0);
			spriteOffsets[bi][0] = bodyPoints[0][0];
			spriteOffsets[bi][1] = bodyPoints[0][1];
			bi++;
			int anchorFrame = 18;
			if (i < 3)
				anchorFrame = 32;
			int dmgPoints[][] = LevelRenderer.getFramePoints(spriteIds[i], anchorFrame, 0, 0);
			spriteAnchorsTemp[ai][0] = dmgPoints[0][0];
			spriteAnchorsTemp[ai][1] = dmgPoints[0][1];
			ai++;
		}
		ready = false;
		touchX = -1;
		touchY = -1;
		touchActive = true;
		frameCounter = 0;
		bannerTimer = -1;
		tutorialStep = -1;
		hintHeight = -1;
		lastEventTime = 0L;
		int[] rect = { 415, 270, 55, 30 };
		exitRect = new int[] { GameScreen.screenWidth - Constants.menuBarSize, GameScreen.screenHeight - Constants.menuBarSize, Constants.menuBarSize, Constants.menuBarSize };
		pauseRect = new int[] { anchors[13][0], anchors[13][1], 300, 40 };
		confirmRect = null;
		selectedSlot = 0;
		showDialog = false;
		rowHeight = Constants.cellHeight;
		if (GameScreen.variant == 1)
			rowHeight = Constants.cellHeightAlt;
		// The shared cellGrid is built once per game and then patched per level; the patches move
		// points relative to their values, so running them only at creation keeps them from adding
		// up.
		if (GameScreen.cellGrid == null) {
			GameScreen.cellGrid = LevelRenderer.getFramePoints(42, GameScreen.variant, 0, 0);
			if (Constants.levelId == 5 && GameScreen.screenHeight < 320)
				GameScreen.cellGrid[16][1] = (GameScreen.screenHeight >> 1) - 6;
			if (Constants.levelId == 11 || Constants.levelId == 12) {
				GameScreen.cellGrid[31][0] = GameScreen.cellGrid[5][0];
				GameScreen.cellGrid[31][1] = GameScreen.cellGrid[5][1];
			}
			if (Constants.levelId == 10 && GameScreen.screenHeight < 360) {
				GameScreen.cellGrid[16][1] = 157;
				GameScreen.cellGrid[16][0] -= 20;
			}
			if (Constants.levelId == 2) {
				GameScreen.cellGrid[4][0] -= 25;
				GameScreen.cellGrid[4][1] += 5;
				GameScreen.cellGrid[16][1] -= 15;
			}
			if (Constants.levelId == 9)
				GameScreen.cellGrid[16][1] -= 12;
			if (Constants.levelId == 6) {
				GameScreen.cellGrid[16][1] += 10;
				GameScreen.cellGrid[31][0] -= 10;
				GameScreen.cellGrid[7][0] -= 20;
				GameScreen.cellGrid[8][0] -= 20;
			}
		}
		// Level 4 sets absolute positions, so the result is the same on every call.
		if (Constants.levelId == 4) {
			GameScreen.cellGrid[15][1] = 200;
			GameScreen.cellGrid[16][1] = 124;
			GameScreen.cellGrid[7][0] = 120;
			GameScreen.cellGrid[7][1] = 190;
			GameScreen.cellGrid[8][0] = 150;
			GameScreen.cellGrid[8][1] = 190;
			GameScreen.cellGrid[19][0] = 150;
			GameScreen.cellGrid[19][1] = 190;
		}
	}

	/**
	 * Goes through SaveManager.reportValue, the same call other methods make with their own codes.
	 */
	public static void playSfx(int index) {
		SaveManager.reportValue(index);
	}

	/**
	 * Draws each running shake with a one-pixel jitter from frameCounter % 2, mirrored for the
	 * second; frames 2–29 of the countdown use frame i and the first and last use i + 2.
	 */
	private void drawShakes(Canvas2 canvas) {
		int dx = 0;
		for (int i = 0; i < shakeTimers.length; i++) {
			if (shakeTimers[i] <= 0)
				continue;
			dx = frameCounter % 2;
			if (i == 1)
				dx = -dx;
			int frame = 0;
			if (shakeTimers[i] >= 2 && shakeTimers[i] <= 29)
				frame = i;
			else
				frame = i + 2;
			LevelRenderer.drawAnimation(canvas, 43, frame, dx + GameScreen.cellGrid[i + 32][0], frameCounter % 2 + GameScreen.cellGrid[i + 32][1]);
			// Counts down on every draw, including while paused.
			shakeTimers[i]--;
		}
	}

	/**
	 * Returns the lowest empty entity index, or -1 when all 100 are taken.
	 */
	private int findFreeSlot() {
		int index = -1;
		int cnt = entities.length;
		for (int i = 0; i < cnt; i++) {
			if (entities[i] == null) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Draws the static scenery; render may keep this in a cached image, so state drawn here only
	 * shows up when that image is rebuilt.
	 */
	private void drawBackground(Canvas2 canvas) {
		LevelRenderer.drawStaticPieces(canvas, 0, -GameScreen.offsetX, 0);
		// Level 11 drops the variant overlay while the menu is open and the PROZVUK setting is 1.
		if (Constants.levelId != 11 || Strings.getInt("PROZVUK", 0) != 1 || !showingHelp) {
			if (GameScreen.variant == 1)
				LevelRenderer.drawAnimation(canvas, 48, 0, 0, 0);
			else if (GameScreen.variant == 2)
				LevelRenderer.drawAnimation(canvas, 48, 3, 0, 0);
			else if (GameScreen.variant == 3)
				LevelRenderer.drawAnimation(canvas, 48, 2, 0, 0);
			else if (Constants.levelId == 6 || Constants.levelId == 11)
				LevelRenderer.drawAnimation(canvas, 48, 1, 0, 0);
		}
		LevelRenderer.drawAnimation(canvas, 9, 0, anchors[11][0], anchors[11][1]);
		for (int i = 0; i < 6; i++) {
			if (slotEntityIds != null) {
				if (slotEntityIds[i] == 0)
					continue;
				int idx = slotEntityIds[i];
				int[] rect = entities[idx].getStatus();
				int index = 0;
				if (rect[0] == 0) {
					// Each variant has six slot backgrounds, so the frame is variant * 6 plus the
					// slot index in element 9; built buildings add an overlay frame that depends
					// on the level's frame layout.
					index = (GameScreen.variant > 0 ? GameScreen.variant * 6 : 0) + rect[9];
					LevelRenderer.drawAnimation(canvas, 39, index, 0, 0);
					if (rect[6] != 0) {
						index = Constants.levelId < 12 && Constants.levelId != 13 ? 126 : 186;
						LevelRenderer.drawAnimation(canvas, 1, index, rect[1], rect[2]);
					}
				}
			}
		}
		// When GameScreen.activeBonus[2] is set, the icon set starting at frame 20 replaces the
		// one at 15.
		int activeIcons = GameScreen.activeBonus[2] != 0 ? 20 : 15;
		for (int i = 0; i < 5; i++) {
			int mx = Constants.slotSpacing * i;
			LevelRenderer.drawAnimation(canvas, 14, i, mx, 0);
			LevelRenderer.drawAnimation(canvas, 14, i + activeIcons, mx, 0);
		}
	}

	/**
	 * Returns the field-relative position of the first harvester of the kind with dropOffset 0, or
	 * null; callers add cameraOffset for the screen.
	 */
	private int[] findUnitPos(int type) {
		int[] rect = null;
		int cnt = entities.length;
		for (int i = 0; i < cnt; i++) {
			if (entities[i] instanceof Harvester) {
				if (((Harvester) entities[i]).kind == type && ((Harvester) entities[i]).dropOffset == 0) {
					rect = new int[] { entities[i].left, entities[i].top };
					break;
				}
			}
		}
		return rect;
	}

	/**
	 * Hunters are critters whose init data has element 5 equal to 1, and targets are harvesters
	 * plus critters with element 5 at 0; a hunter overlapping a target removes it, and one
	 * overlapping an animal product removes the product.
	 */
	private void resolveCollisions() {
		int[][] aRects = new int[entities.length][];
		int[][] cRects = new int[entities.length][];
		int[][] npcRects = new int[50][];
		int npcRectCount = 0;
		int cnt = entities.length;
		int rectCount = 0;
		int arCount = 0;
		for (int i = 0; i < cnt; i++) {
			if (entities[i] == null)
				continue;
			if (entities[i] instanceof Harvester) {
				aRects[rectCount] = ((Harvester) entities[i]).getInitData();
				rectCount++;
			} else if (entities[i] instanceof AnimalProduct) {
				cRects[arCount] = ((AnimalProduct) entities[i]).getSpriteRect();
				arCount++;
			} else if (entities[i] instanceof Critter) {
				int rect[] = ((Critter) entities[i]).getInitData();
				if (rect[5] == 0) {
					aRects[rectCount] = ((Critter) entities[i]).getInitData();
					rectCount++;
				}
				if (rect[5] == 1) {
					npcRects[npcRectCount] = ((Critter) entities[i]).getInitData();
					npcRectCount++;
				}
			}
		}
		for (int i = 0; i < npcRectCount; i++) {
			for (int j = 0; j < rectCount; j++) {
				// Element 4 of the init data is the entity index; the null check skips targets
				// another hunter already removed this tick.
				if (entities[aRects[j][4]] != null && LevelRenderer.rectsIntersect(npcRects[i], aRects[j])) {
					// Queues a rising type 6 effect at the target with starting speed 10 and the
					// sprite kind from element 6, and marks bonusGiven, which keeps achievement
					// 14's counter from growing for this level.
					queueEvent(new int[] { 6, 10, entities[aRects[j][4]].left, entities[aRects[j][4]].top, aRects[j][6] });
					entities[aRects[j][4]] = null;
					bonusGiven = true;
					SaveManager.reportValue(8);
				}
			}
			for (int j = 0; j < arCount; j++) {
				if (entities[cRects[j][4]] != null && LevelRenderer.rectsIntersect(npcRects[i], cRects[j])) {
					queueEvent(new int[] { 7, entities[cRects[j][4]].left, entities[cRects[j][4]].top });
					entities[cRects[j][4]] = null;
				}
			}
		}
	}

	/**
	 * Returns the position of the first animal product at stage 6, with the stage, or null; render
	 * uses it in screen coordinates without cameraOffset.
	 */
	private int[] findAttackerPos(int type) {
		int[] rect = null;
		int cnt = entities.length;
		for (int i = 0; i < cnt; i++) {
			if (entities[i] instanceof AnimalProduct) {
				if (((AnimalProduct) entities[i]).stage == 6) {
					rect = new int[] { entities[i].left, entities[i].top, ((AnimalProduct) entities[i]).stage };
					break;
				}
			}
		}
		return rect;
	}

	/**
	 * Refreshes the counters, marks quests done, and the first time all quests are done starts the
	 * end countdown and fills the stats.
	 */
	private void updateQuests() {
		int cnt = entities.length;
		int[] unitCounts = new int[3];
		for (int i = 8; i < cnt; i++) {
			if (entities[i] != null) {
				if (entities[i] instanceof Harvester)
					unitCounts[((Harvester) entities[i]).kind]++;
			}
		}
		for (int i = 0; i < 3; i++)
			killCounts[i + 10] = unitCounts[i];
		killCounts[13] = score;
		for (int i = 0; i < quests.length; i++) {
			if (quests[i][3] == 0) {
				quests[i][2] = killCounts[quests[i][0]];
				// A newly done quest slides its row to -10 and starts the banner.
				if (quests[i][2] >= quests[i][1]) {
					quests[i][3] = 1;
					quests[i][5] = -10;
					bannerTimer = 7;
					SaveManager.reportValue(12);
				}
			}
		}
		// Returns while any quest is still open, so the overlays are closed and phaseTimer is set
		// to 10 only once everything is done.
		if (phaseTimer == -1) {
			for (int i = 0; i < quests.length; i++) {
				if (quests[i][3] == 0) {
					phaseTimer = -1;
					return;
				}
			}
			showLevelTitle = false;
			showDialog = false;
			restarting = false;
			tutorialActive = false;
			showingHelp = false;
			tutorialStep = -1;
			hintHeight = -1;
			GameScreen.activeItemIndex = -1;
			phaseTimer = 10;
		}
		if (stats == null) {
			stats = new int[10];
			stats[0] = score;
			stats[1] = (int) elapsedTime;
			// Rating 3 adds the first time bonus when finished before thresholdA, rating 2 the
			// second when before thresholdB, else rating 1 with the base only. For example, base
			// 100 and bonus 50 finished before thresholdA gives 150 and rating 3.
			int bonusVal = phaseGoals[0];
			stats[4] = 1;
			if (elapsedTime < thresholdA) {
				bonusVal += phaseGoals[1];
				stats[4] = 3;
			} else if (elapsedTime < thresholdB) {
				bonusVal += phaseGoals[2];
				stats[4] = 2;
			}
			stats[2] = bonusVal;
			stats[3] = GameScreen.animFrame;
			stats[5] = bonusVal;
			stats[6] = score;
			stats[7] = 1000;
			stats[8] = 0;
			// Element 8 gets one point for every 20 ms left before thresholdB; 4000 ms left gives
			// 200.
			if (elapsedTime < thresholdB)
				stats[8] = (int) ((thresholdB - elapsedTime) / 20L);
			stats[9] = stats[7] + stats[8];
		}
	}

	/**
	 * Returns [left, top, level] of the building in slot idx when it is not busy, else null.
	 */
	private int[] findTowerPos(int idx) {
		int[] rect = null;
		int cnt = entities.length;
		for (int i = 0; i < cnt; i++) {
			if (entities[i] instanceof Building) {
				if (((Building) entities[i]).slotIndex == idx && ((Building) entities[i]).busy == 0) {
					rect = new int[] { entities[i].left, entities[i].top, ((Building) entities[i]).level };
					break;
				}
			}
		}
		return rect;
	}

	/**
	 * Looks only at the first PlotUpgrade from index 8 up and returns its position and element 6
	 * only while selectedSlot is 1; otherwise it returns null.
	 */
	private int[] findHealer() {
		int[] rect = null;
		int cnt = entities.length;
		for (int i = 8; i < cnt; i++) {
			if (entities[i] instanceof PlotUpgrade) {
				int[] r = ((PlotUpgrade) entities[i]).getStatus();
				if (selectedSlot == 1)
					rect = new int[] { entities[i].left, entities[i].top, r[6] };
				break;
			}
		}
		return rect;
	}

	/**
	 * Returns [left, top, status element 12] of the first critter of the kind with delay 0, or
	 * null; positions are field-relative.
	 */
	private int[] findCannonPos(int type) {
		int[] rect = null;
		int cnt = entities.length;
		for (int i = 0; i < cnt; i++) {
			if (entities[i] instanceof Critter) {
				if (((Critter) entities[i]).kind == type && ((Critter) entities[i]).delay == 0) {
					int[] r = ((Critter) entities[i]).getStatus();
					rect = new int[] { entities[i].left, entities[i].top, r[12] };
					break;
				}
			}
		}
		return rect;
	}

	/**
	 * Frees the first kind-3 critter whose target is index v, so it can take a new one.
	 */
	private void releaseSlot(int v) {
		int cnt = entities.length;
		for (int i = 0; i < cnt; i++) {
			if (entities[i] != null) {
				if (entities[i] instanceof Critter) {
					if (((Critter) entities[i]).kind == 3) {
						if (((Critter) entities[i]).targetIndex == v) {
							((Critter) entities[i]).targetIndex = -1;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Marks the hint as seen in GameScreen.actionFlags so the chain in update never picks it
	 * again, and pauses the level while it is shown.
	 */
	private void startTutorial(int l) {
		tutorialStep = l;
		setPaused(true);
		GameScreen.actionFlags[l] = 1;
		lastEventTime = elapsedTime;
	}

	/**
	 * Claims the first unclaimed animal product the Farm has room for by setting its pending flag,
	 * and returns its index or -1.
	 */
	public final int findReadyAttacker() {
		int index = -1;
		int cnt = entities.length;
		for (int i = 0; i < cnt; i++) {
			if (entities[i] != null) {
				if (entities[i] instanceof AnimalProduct) {
					if (((Farm) entities[0]).hasRoom(((AnimalProduct) entities[i]).stage)) {
						if (((AnimalProduct) entities[i]).pending == false) {
							((AnimalProduct) entities[i]).pending = true;
							index = i;
							break;
						}
					}
				}
			}
		}
		return index;
	}

	public final void plantAt(int left, int top) {
		((FarmField) entities[6]).selectCells(left, top);
		SaveManager.reportValue(5);
	}

	/**
	 * Does nothing when the entity array is full.
	 */
	public final void spawnAttacker(int index, int left, int top) {
		int slot = findFreeSlot();
		if (slot != -1)
			entities[slot] = new AnimalProduct(this, slot, index, new int[] { left, top });
	}

	/**
	 * Draws one frame: the background, shadows, the field grid, entities in depth order, the HUD,
	 * effects and then each open overlay, later ones on top.
	 */
	public final void render(Canvas2 canvas) {
		// While cropsDirty is set, the background is drawn once into game.backImage and copied
		// each frame; the image is only redrawn when backImage is null.
		if (GameScreen.cropsDirty) {
			if (game.backImage == null) {
				game.backImage = GameImage.create(GameScreen.screenWidth, GameScreen.screenHeight);
				drawBackground(game.backImage.getCanvas());
			}
			canvas.drawImage(game.backImage, 0, 0, 0);
		} else {
			drawBackground(canvas);
		}
		int fuels = 0;
		int limits = entities.length - 8;
		int[] rects = new int[limits];
		int cnt = 0;
		// Collects the indices of all entities from 8 up and counts animal products at stages 0–5.
		for (int i = 8; i < entities.length; i++) {
			if (entities[i] != null) {
				rects[cnt] = i;
				cnt++;
				if (entities[i] instanceof AnimalProduct) {
					int con = ((AnimalProduct) entities[i]).stage;
					if (con >= 0 && con <= 5)
						fuels++;
				}
			}
		}
		// order by vertical position so nearer entities are drawn last
		for (int i = 0; i < cnt - 1; i++) {
			for (int j = i + 1; j < cnt; j++) {
				int a = entities[rects[i]].top;
				int b = entities[rects[j]].top;
				// Animal products are treated as sortBias higher, so at equal depth they are drawn
				// before other entities.
				if (entities[rects[i]] instanceof AnimalProduct)
					a -= Constants.sortBias;
				if (entities[rects[j]] instanceof AnimalProduct)
					b -= Constants.sortBias;
				if (a > b) {
					int k = rects[i];
					rects[i] = rects[j];
					rects[j] = k;
				}
			}
		}
		// Among products at stages 0–5 on the same row, the one further right is drawn first.
		if (fuels > 0) {
			int[] sortP = new int[fuels];
			int sortCount = 0;
			for (int i = 0; i < rects.length; i++) {
				if (entities[rects[i]] instanceof AnimalProduct) {
					int con = ((AnimalProduct) entities[rects[i]]).stage;
					if (con >= 0 && con <= 5) {
						sortP[sortCount] = i;
						sortCount++;
					}
				}
			}
			for (int i = 0; i < sortP.length - 1; i++) {
				for (int j = i + 1; j < sortP.length; j++) {
					if (entities[rects[sortP[i]]].top == entities[rects[sortP[j]]].top) {
						if (entities[rects[sortP[i]]].left < entities[rects[sortP[j]]].left) {
							int k = rects[sortP[i]];
							rects[sortP[i]] = rects[sortP[j]];
							rects[sortP[j]] = k;
						}
					}
				}
			}
		}
		int[] clone = new int[cnt];
		for (int i = 0; i < cnt; i++)
			clone[i] = rects[i];
		rects = clone;
		// Shadows of all units, frame 1 at the ground line in element 4, are drawn before any body
		// so no shadow covers a unit.
		for (int i = 0; i < entities.length; i++) {
			if (entities[i] == null)
				continue;
			int[] r = entities[i].getStatus();
			if (r[0] == 1 || r[0] == 9) {
				LevelRenderer.drawAnimation(canvas, spriteIds[r[3]], 1, r[1] + cameraOffset[0] - spriteOffsets[r[3]][0], r[4] + cameraOffset[1] - spriteOffsets[r[3]][1]);
			}
		}
		int[][] grid = ((FarmField) entities[6]).grid;
		int step = Constants.cellW;
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				if (grid[i][j] != 0) {
					// Cell values 1–4 use frame 0 and 5–8 frame 1, since the frame is (value - 1)
					// >> 2.
					int index = (grid[i][j] - 1) >> 2;
					LevelRenderer.drawAnimation(canvas, 22, index, i * step + entities[6].left, rowHeight * j + entities[6].top);
				}
			}
		}
		// Entities 2 and 3, and 7 when present, are drawn behind the sorted ones; the later pass
		// skips them.
		drawEntity(canvas, 2);
		drawEntity(canvas, 3);
		boolean extra = true;
		if (entities[7] != null) {
			drawEntity(canvas, 7);
			extra = false;
		}
		for (int i = 0; i < rects.length; i++) {
			if (entities[rects[i]] == null)
				continue;
			drawEntity(canvas, rects[i]);
		}
		for (int i = 0; i < 8; i++) {
			if (entities[i] == null)
				continue;
			if (i != 2 && i != 3) {
				if (i != 7 || (i == 7 && extra))
					drawEntity(canvas, i);
			}
		}
		boolean rs;
		int anim = 2;
		int limit;
		// The clock shows the next limit: before thresholdA that one, then thresholdB, then none.
		// With elapsed 50000 and thresholdA 60000 it shows 60000 and blinks, since less than 20 s
		// are left.
		if (elapsedTime < thresholdA) {
			limit = thresholdA;
			rs = elapsedTime > thresholdA - 20000;
			anim = 0;
		} else if (elapsedTime < thresholdB) {
			limit = thresholdB;
			rs = elapsedTime > thresholdB - 20000;
			anim = 1;
		} else {
			limit = 0;
			rs = false;
		}
		// Level 6 shows only the first open quest, or quest 0 when all are done.
		if (Constants.levelId == 6) {
			int activeQuest = 0;
			for (int i = 0; i < quests.length; i++) {
				if (quests[i][3] == 0) {
					activeQuest = i;
					break;
				}
			}
			if (Constants.levelId != 2)
				drawQuestRow(canvas, activeQuest, quests[activeQuest][4]);
		} else {
			for (int i = 0; i < quests.length; i++) {
				// Every other row slides toward its target y by at most 8 pixels per frame.
				quests[i][4] = LevelRenderer.clampTowards(quests[i][4], quests[i][5], 8);
				drawQuestRow(canvas, i, quests[i][4]);
			}
		}
		LevelRenderer.drawAnimation(canvas, 31, anim, GameScreen.screenWidth - Constants.clockX, 0);
		LevelRenderer.drawAnimation(canvas, 31, rs ? frameCounter % 12 + 3 : 3, GameScreen.screenWidth - Constants.clockX, 0);
		GameScreen.fonts[1].drawText(canvas, LevelRenderer.formatTime(elapsedTime), GameScreen.screenWidth - Constants.timeTextX, Constants.timeTextY, 24);
		if (limit != 0)
			GameScreen.fonts[1].drawText(canvas, LevelRenderer.formatTime((long) limit), GameScreen.screenWidth - Constants.limitTextX, Constants.timeTextY, 24);
		if (Constants.levelId != 2)
			LevelRenderer.drawAnimation(canvas, 26, frameCounter % 8, Constants.scoreIconX, GameScreen.screenHeight - Constants.scoreIconY);
		GameScreen.fonts[1].drawText(canvas, Integer.toString(score), Constants.scoreTextX, GameScreen.screenHeight - Constants.scoreTextY, 0);
		if (entities[4] != null) {
			int[] vars = ((Workshop) entities[4]).getProgressInfo();
			if (vars != null) {
				// The meter marker moves left from anchors[11] by progressBarWidth * percent /
				// 100; vars[2] picks the side the reward text is aligned to.
				int bwidth = Constants.progressBarWidth * vars[0] / 100;
				LevelRenderer.drawAnimation(canvas, 9, vars[1] + 1, anchors[11][0] + Constants.meterDx - bwidth, anchors[11][1] + Constants.meterDy + vars[3]);
				if (vars[2] == 0)
					GameScreen.fonts[2].drawText(canvas, Integer.toString(((Workshop) entities[4]).pendingReward), Constants.rewardTextDx + (anchors[11][0] + Constants.meterDx - bwidth), vars[3] + (anchors[11][1] + Constants.rewardTextDy), 20);
				else
					GameScreen.fonts[2].drawText(canvas, Integer.toString(((Workshop) entities[4]).pendingReward), anchors[11][0] + Constants.meterDx - bwidth - 1, vars[3] + (anchors[11][1] + Constants.rewardTextDy), 24);
			}
		}
		// A touch made while the game is paused behind the workshop panel is handled here instead
		// of in onTouch, then cleared.
		if (paused && tutorialActive && touchX != -1) {
			((Workshop) entities[4]).onTouch2(touchX, touchY);
			touchX = -1;
		}
		drawAnimations(canvas);
		drawShakes(canvas);
		if (bannerTimer != -1) {
			LevelRenderer.drawAnimation(canvas, 34, 7 - bannerTimer, GameScreen.screenWidth - 140, 0);
			bannerTimer--;
		}
		if (tutorialActive)
			drawTrophyPanel(canvas);
		if (showLevelTitle)
			drawTargetPanel(canvas);
		if (phaseTimer == 0 && Constants.levelId != 3)
			drawStatsPanel(canvas);
		if (showingHelp)
			drawMenuButtons(canvas);
		// Draws the current hint popup with a pointer toward its subject.
		if (tutorialStep != -1) {
			boolean shadeOn = Constants.levelId == 6 && (tutorialStep == 9 || tutorialStep == 10);
			int i = tutorialStep;
			int flags = 0;
			if (Constants.levelId == 10)
				flags = -2;
			if (Constants.levelId == 2)
				flags = -2;
			// Measured once by drawing far off screen, at x 10000 and y 1000, to get the line
			// count that sizes the popup.
			if (hintHeight == -1)
				hintHeight = LevelRenderer.drawWrappedText(canvas, Strings.getString("T" + (i + 82)), 1, 10000, 1000, 17, Constants.textAlignFlags, flags);
			int w1 = Constants.hintPanelW;
			int lineHeight = Constants.hintLineH;
			if (Strings.getInt("ILANG", 0) >= 9 && lineHeight < GameScreen.fonts[0].lineHeight() + 2)
				lineHeight = GameScreen.fonts[0].lineHeight() + 2;
			int h = lineHeight * hintHeight + Constants.hintPadding;
			if (h < Constants.hintMinH)
				h = Constants.hintMinH;
			// cellGrid holds a fixed pointer target per hint; the steps below replace it with the
			// live position of the unit, product, building or upgrade the hint is about.
			int tx = GameScreen.cellGrid[i][0];
			int ty = GameScreen.cellGrid[i][1];
			if (i == 1) {
				int p[] = findUnitPos(0);
				tx = p[0] + cameraOffset[0] + 10;
				ty = p[1] + cameraOffset[1] - 24;
			} else if (i >= 20 && i <= 22) {
				int p[] = findUnitPos(i - 20);
				tx = p[0] + cameraOffset[0] + 10;
				ty = p[1] + cameraOffset[1] - 24;
			} else if (i == 3) {
				int p[] = findAttackerPos(6);
				tx = p[0] + 20;
				ty = p[1] + 17;
			} else if (i == 11 || i == 12 || i == 13) {
				int p[] = findCannonPos(5);
				tx = p[0] + cameraOffset[0] + 10;
				ty = p[1] + cameraOffset[1] - 25;
			} else if (i == 23 || i == 24) {
				int p[] = findCannonPos(i - 23 + 3);
				tx = p[0] + cameraOffset[0] + 10;
				ty = p[1] + cameraOffset[1] - 25;
			} else if (i == 17) {
				int p[] = findTowerPos(0);
				tx = p[0] + 40;
				ty = p[1] + 40;
				if (Constants.levelId >= 12 && Constants.levelId != 13) {
					tx += 40;
					ty += 40;
				}
			} else if (i >= 25 && i <= 30) {
				int p[] = findTowerPos(i - 25);
				tx = p[0] + 40;
				ty = p[1] + 40;
				if (Constants.levelId >= 12 && Constants.levelId != 13) {
					tx += 40;
					ty += 40;
				}
				if (Constants.levelId == 6) {
					tx -= 20;
					ty -= 20;
				}
			} else if (i == 18) {
				int p[] = findHealer();
				tx = p[0];
				ty = p[1] + 10;
				if (Constants.levelId == 9) {
					if (p[2] == 1) {
						if (p[0] < GameScreen.screenWidth >> 1)
							tx += 30;
						else
							tx += 10;
					} else {
						tx += 20;
					}
				} else if (Constants.levelId == 6) {
					if (p[2] == 1) {
						if (p[0] < GameScreen.screenWidth >> 1)
							tx += 20;
						else
							tx += 10;
					} else {
						tx += 20;
					}
				} else if (Constants.levelId == 10) {
					if (p[2] == 1) {
						if (p[0] < GameScreen.screenWidth >> 1)
							tx += 20;
						else
							tx += 10;
					} else {
						tx += 20;
					}
				} else {
					tx += 20;
					ty += 10;
				}
			}
			// pos holds the panel's x and y, the pointer direction and the pointer position; on
			// level 2 hint 2 keeps its own target and direction 0.
			int pos[] = GameScreen.computePopupPosition(tx, ty, w1, h);
			if (Constants.levelId == 2 && i == 2)
				pos[2] = 0;
			else {
				tx = pos[3];
				ty = pos[4];
			}
			// Keeps the panel on screen: negative coordinates become 0 and overflowing ones leave
			// a 5-pixel margin.
			if (pos[0] < 0)
				pos[0] = 0;
			if (pos[1] < 0)
				pos[1] = 0;
			if (pos[0] + w1 > GameScreen.screenWidth)
				pos[0] = GameScreen.screenWidth - 5 - w1;
			if (pos[1] + h > GameScreen.screenHeight)
				pos[1] = GameScreen.screenHeight - 5 - h;
			// Level 6 hints 9 and 10 darken the whole screen and clip further drawing to the panel
			// interior.
			if (shadeOn && (Constants.levelId != 3 || Constants.levelId != 4)) {
				canvas.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				canvas.setColor(0x49A0);
				canvas.setClip(pos[0] + Constants.clipInset, pos[1] + Constants.clipInset, Constants.hintPanelW - (Constants.clipInset << 1), h - (Constants.clipInset << 1));
			}
			LevelRenderer.drawPanel(canvas, w1, h, null, 35, 1, pos, false);
			if (Constants.levelId == 2)
				LevelRenderer.drawWrappedText(canvas, Strings.getString("T" + (i + 82)), 1, (w1 >> 1) + pos[0], pos[1] + 5, 17, Constants.textAlignFlags, flags);
			else
				LevelRenderer.drawWrappedText(canvas, Strings.getString("T" + (i + 82)), 1, (w1 >> 1) + pos[0], Constants.popupTextY + pos[1], 17, Constants.textAlignFlags, flags);
			int tx1 = pos[0] + ((Constants.hintPanelW - Constants.cardW) >> 1);
			int ty1 = pos[1] + h - Constants.hintButtonDy;
			infoRect = new int[] { tx1, ty1, Constants.cardW, Constants.cardH };
			int f = (GameScreen.focusIndex == -1) ? 0 : 1;
			f = f + 5;
			LevelRenderer.drawAnimation(canvas, 37, f, tx1, ty1);
			GameScreen.fonts[1].drawText(canvas, Strings.getString("T5"), pos[0] + (Constants.hintPanelW >> 1), Constants.hintButtonTextDy + ty1, 17);
			int t[] = GameScreen.getOffset(pausedFrames, pos[2]);
			LevelRenderer.drawAnimation(canvas, 41, pos[2], t[0] + tx, t[1] + ty);
		}
		if (showDialog) {
			drawQuestList(canvas);
		}
		// activeItemIndex is the plot upgrade being confirmed; its element 7 is the entity it
		// upgrades, whose status code picks the picture.
		if (GameScreen.activeItemIndex != -1) {
			int upgradeIndex = GameScreen.activeItemIndex;
			int panX = (GameScreen.screenWidth - Constants.dialogW) >> 1;
			int panY = (GameScreen.screenHeight - Constants.dialogH) >> 1;
			// GameScreen.showingDialog is set only for the panel draw so LevelRenderer can tell
			// this panel apart.
			GameScreen.showingDialog = true;
			LevelRenderer.drawCenteredPanel(canvas, Constants.dialogW, Constants.dialogH, Strings.getString("T118"), 35, 0, false);
			GameScreen.showingDialog = false;
			int[] upgrade = entities[upgradeIndex].getStatus();
			LevelRenderer.drawAnimation(canvas, 46, 5, Constants.dialogIconX + panX, Constants.dialogIconY + panY);
			int[] target = entities[upgrade[7]].getStatus();
			if (target[0] == 0) {
				int index = target[3] + target[6] * (Constants.levelId >= 12 && Constants.levelId != 13 ? 6 : 4) + 1;
				LevelRenderer.drawAnimation(canvas, 1, index, Constants.dialogChestX + panX, Constants.dialogChestY + panY);
			}
			if (target[0] == 5) {
				int index = target[5] * (Constants.levelId >= 12 && Constants.levelId != 13 ? 6 : 4);
				LevelRenderer.drawAnimation(canvas, 5, index, Constants.dialogFrameX + panX, Constants.dialogFrameY + panY);
			}
			if (target[0] == 3) {
				LevelRenderer.drawAnimation(canvas, 6, target[3], Constants.dialogButtonX + panX, Constants.dialogButtonY + panY);
			}
			if (target[0] == 6) {
				LevelRenderer.drawAnimation(canvas, 8, target[3], Constants.dialogRingX + panX, Constants.dialogRingY + panY);
			}
			drawLabel(canvas, upgrade[4], upgrade[3], panX + Constants.dialogLabelX, panY + Constants.dialogLabelY, Constants.labelCountBase);
			if (okRect == null)
				okRect = new int[] { Constants.yesButtonX + panX, Constants.dialogH + panY - Constants.buttonBottomInset, Constants.cardW, Constants.cardH };
			if (cancelRect == null)
				cancelRect = new int[] { Constants.noButtonX + panX, Constants.dialogH + panY - Constants.buttonBottomInset, Constants.cardW, Constants.cardH };
			int buttonFrame = (GameScreen.focusIndex == 200) ? 1 : 0;
			buttonFrame = buttonFrame + 5;
			LevelRenderer.drawAnimation(canvas, 37, buttonFrame, cancelRect[0], cancelRect[1]);
			buttonFrame = (GameScreen.focusIndex == 201) ? 1 : 0;
			buttonFrame = buttonFrame + 5;
			LevelRenderer.drawAnimation(canvas, 37, buttonFrame, okRect[0], okRect[1]);
			GameScreen.fonts[1].drawText(canvas, Strings.getString("T114"), Constants.buttonTextDx + cancelRect[0], Constants.buttonTextDy + cancelRect[1], 17);
			GameScreen.fonts[1].drawText(canvas, Strings.getString("T115"), Constants.buttonTextDx + okRect[0], Constants.buttonTextDy + okRect[1], 17);
		}
		// The system message box; GameScreen.choiceMade picks the title, the text and whether one
		// or two buttons are shown.
		if (GameScreen.isPaused) {
			int msgType = GameScreen.choiceMade;
			int w = 0;
			int h = 0;
			if (Constants.levelId == 2)
				w = Constants.questTableW;
			else
				w = Constants.targetPanelW;
			if (Constants.levelId == 2)
				h = Constants.questTableW;
			else
				h = Constants.targetPanelH;
			int rect[] = LevelRenderer.drawCenteredPanel(canvas, w, h, msgType == 6 ? Strings.getString("T48") : msgType == 8 ? Strings.getString("ONLINE") : Strings.getString("M8"), 35, 0, false);
			int panX = rect[0];
			int panY = rect[1];
			String msgText;
			if (msgType == 1) {
				if (Strings.smsMode)
					msgText = Strings.getString("SCR_SMS_QWE");
				else
					msgText = Strings.getString("GTSQ");
				// "%ss%" is replaced with the profile name when moveMode is 1, else with
				// bonusCount, and "%pr%" with the SCR_SMS_PR string.
				int id = msgText.indexOf("%ss%");
				if (id != -1) {
					if (GameScreen.moveMode == 1)
						msgText = msgText.substring(0, id) + GameScreen.profiles[GameScreen.profileIndex].name + msgText.substring(id + "%ss%".length());
					else
						msgText = msgText.substring(0, id) + GameScreen.bonusCount + msgText.substring(id + "%ss%".length());
				}
				id = msgText.indexOf("%pr%");
				if (id != -1)
					msgText = msgText.substring(0, id) + Strings.getString("SCR_SMS_PR") + msgText.substring(id + "%pr%".length());
			} else if (msgType == 2)
				msgText = Strings.getString("VIPREG");
			else if (msgType == 3 || msgType == 7)
				msgText = Strings.getString("er" + Session.errorCode);
			else if (msgType == 4)
				msgText = Strings.getString("sms_ok");
			else if (msgType == 5)
				msgText = Strings.getString("sms_fail");
			else if (msgType == 6)
				msgText = Strings.getString("T170");
			else if (msgType == 8)
				msgText = Strings.getString("XSIP");
			else
				msgText = " ";
			// Reuses hintHeight to hold this text's line count.
			hintHeight = LevelRenderer.drawWrappedText(canvas, msgText, Constants.levelId == 2 ? 1 : 0, panX + (w >> 1), panY + Constants.headerY, 17, w - Constants.headerY, 0);
			// Types 1, 2, 6 and 8 ask a question and get OK and cancel; the others get a single
			// centred OK.
			if (msgType != 1 && msgType != 2 && msgType != 6 && msgType != 8) {
				okRect = new int[] { (GameScreen.screenWidth - Constants.cardW) >> 1, (panY + h - Constants.buttonBottomInset) - (Constants.cardH >> 1), Constants.cardW, Constants.cardH };
				int buttonFrame = (GameScreen.focusIndex == 201) ? 1 : 0;
				buttonFrame = buttonFrame + 5;
				LevelRenderer.drawAnimation(canvas, 37, buttonFrame, okRect[0], okRect[1]);
				GameScreen.fonts[1].drawText(canvas, Strings.getString("T5"), Constants.buttonTextDx + okRect[0], Constants.buttonTextDy + okRect[1], 17);
			} else {
				okRect = new int[] { Constants.buttonSideInset + panX, (panY + h - Constants.buttonBottomInset) - (Constants.cardH >> 1), Constants.cardW, Constants.cardH };
				cancelRect = new int[] { (panX + w) - Constants.buttonSideInset - Constants.cardW, (panY + h - Constants.buttonBottomInset) - (Constants.cardH >> 1), Constants.cardW, Constants.cardH };
				int buttonFrame = (GameScreen.focusIndex == 200) ? 1 : 0;
				buttonFrame = buttonFrame + 5;
				LevelRenderer.drawAnimation(canvas, 37, buttonFrame, cancelRect[0], cancelRect[1]);
				buttonFrame = (GameScreen.focusIndex == 201) ? 1 : 0;
				buttonFrame = buttonFrame + 5;
				LevelRenderer.drawAnimation(canvas, 37, buttonFrame, okRect[0], okRect[1]);
				GameScreen.fonts[1].drawText(canvas, Strings.getString("T114"), Constants.buttonTextDx + cancelRect[0], Constants.buttonTextDy + cancelRect[1], 17);
				GameScreen.fonts[1].drawText(canvas, Strings.getString("T115"), Constants.buttonTextDx + okRect[0], Constants.buttonTextDy + okRect[1], 17);
			}
		}
	}

	/**
	 * Unpausing stamps lastTickTime so the paused span is not added to elapsedTime; pausing zeroes
	 * frameCounter so animations restart from their first frame.
	 */
	public final void setPaused(boolean a) {
		if (!a)
			lastTickTime = System.currentTimeMillis();
		else
			frameCounter = 0;
		paused = a;
	}

	/**
	 * Puts one effect in the first free slot; when all 30 are busy the effect is dropped, and a
	 * score popup of 0 is dropped too.
	 */
	public final void queueEvent(int vals[]) {
		int cnt = effects.length;
		for (int i = 0; i < cnt; i++) {
			if (effects[i] != null)
				continue;
			if (vals[0] == 0) { // score
				if (vals[1] != 0) {
					effects[i] = new int[4];
					effects[i][0] = vals[0];
					effects[i][1] = 7;
					effects[i][2] = 3;
					effects[i][3] = vals[1];
				}
			} else if (vals[0] == 1) { // coins
				// A coin flies from the given point to anchors[10] in five frames.
				effects[i] = new int[7];
				effects[i][0] = vals[0];
				effects[i][1] = 5;
				effects[i][2] = vals[2];
				effects[i][3] = vals[3];
				effects[i][4] = anchors[10][0];
				effects[i][5] = anchors[10][1];
				effects[i][6] = vals[1];
			} else if (vals[0] == 2) { // super coins
				// A trail starts at anchors[10] and goes to the given point over vals[1] + 10
				// frames.
				effects[i] = new int[9];
				effects[i][0] = vals[0];
				effects[i][1] = vals[1] + 10;
				effects[i][2] = anchors[10][0];
				effects[i][3] = anchors[10][1];
				effects[i][4] = vals[3];
				effects[i][5] = vals[4];
				effects[i][6] = vals[2];
				effects[i][7] = 10;
				effects[i][8] = vals[1];
			} else if (vals[0] == 3) {
				effects[i] = new int[4];
				effects[i][0] = vals[0];
				effects[i][1] = 4;
				effects[i][2] = vals[1];
				effects[i][3] = vals[2];
			} else if (vals[0] == 7) {
				Feedback.play(GameScreen.clickSound);
				effects[i] = new int[4];
				effects[i][0] = vals[0];
				effects[i][1] = 4;
				effects[i][2] = vals[1];
				effects[i][3] = vals[2];
			} else if (vals[0] == 4 || vals[0] == 5) { // ufo
				// Effects 4 and 5 get a life of 1000 frames and end only when they leave the
				// screen.
				effects[i] = new int[5];
				effects[i][0] = vals[0];
				effects[i][1] = 1000;
				effects[i][2] = vals[1];
				effects[i][3] = vals[2];
				effects[i][4] = vals[3];
			} else if (vals[0] == 6) {
				Feedback.play(GameScreen.clickSound);
				// Layout: x, y, speed, sprite kind and overlay frame, after the type and a life of
				// 1000.
				effects[i] = new int[] { vals[0], 1000, vals[2], vals[3], vals[1], vals[4], 0 };
			}
			break;
		}
	}

	/**
	 * Returns [category, level, x1, y1, x2, y2] for the entity, where the category is a building's
	 * slot (0–5), 6 for the upgrade button, 7 for the Farm and 8 for the workshop; other entities
	 * give null.
	 */
	public final int[] getSpriteBox(int index) {
		int[] rect = null;
		if (entities[index] instanceof Building) {
			rect = new int[] { ((Building) entities[index]).slotIndex, ((Building) entities[index]).level, ((Building) entities[index]).bounds[3] + ((Building) entities[index]).left, ((Building) entities[index]).bounds[4] + ((Building) entities[index]).top, ((Building) entities[index]).bounds[5] + ((Building) entities[index]).left, ((Building) entities[index]).bounds[6] + ((Building) entities[index]).top };
		} else if (entities[index] instanceof UpgradeButton) {
			rect = new int[] { 6, ((UpgradeButton) entities[index]).level, ((UpgradeButton) entities[index]).left + Constants.upgradeBoxX1, ((UpgradeButton) entities[index]).top + Constants.upgradeBoxY1, ((UpgradeButton) entities[index]).left + Constants.upgradeBoxX2, ((UpgradeButton) entities[index]).top + Constants.upgradeBoxY2 };
		} else if (entities[index] instanceof Farm) {
			rect = new int[] { 7, ((Farm) entities[index]).level, ((Farm) entities[index]).left + Constants.farmBoxX1, ((Farm) entities[index]).top + Constants.farmBoxY1, ((Farm) entities[index]).left + Constants.farmBoxX2, ((Farm) entities[index]).top + Constants.farmBoxY2 };
		} else if (entities[index] instanceof Workshop) {
			rect = new int[] { 8, ((Workshop) entities[index]).level, ((Workshop) entities[index]).left + Constants.workshopBoxX1, ((Workshop) entities[index]).top + Constants.workshopBoxY1, ((Workshop) entities[index]).left + Constants.workshopBoxX2, ((Workshop) entities[index]).top + Constants.workshopBoxY2 };
		}
		return rect;
	}

	/**
	 * Returns -1 when nothing is hit. 201 means OK and 200 means cancel, matching the focusIndex
	 * values render uses to highlight them.
	 */
	public final int containsAnyPoint(int x, int y, int zone) {
		// Zone 0 returns the menu button index, zones 1–4 return 0 for their one button, and zones
		// 5–7 return 201 or 200.
		int idx = -1;
		if (zone == 0) {
			for (int j = 0; j < menuRects.length; j++) {
				if (containsPoint(x, y, menuRects[j])) {
					Feedback.play(GameScreen.clickSound);
					return j;
				}
			}
		} else if (zone == 1 && buttonRect != null) {
			if (containsPoint(x, y, buttonRect)) {
				idx = 0;
				return idx;
			}
		} else if (zone == 2 && buttonRect != null) {
			if (containsPoint(x, y, buttonRect)) {
				idx = 0;
				return idx;
			}
		} else if (zone == 3 && infoRect != null) {
			if (containsPoint(x, y, infoRect)) {
				Feedback.play(GameScreen.clickSound);
				idx = 0;
				return idx;
			}
		} else if (zone == 4 || (showDialog && confirmRect != null)) {
			if (containsPoint(x, y, confirmRect)) {
				idx = 0;
				return idx;
			}
		} else if (zone == 5) {
			if (containsPoint(x, y, okRect)) {
				SaveManager.reportValue(3);
				idx = 201;
				return idx;
			} else if (containsPoint(x, y, cancelRect)) {
				idx = 200;
				return idx;
			}
		} else if (zone == 6) {
			if (containsPoint(x, y, okRect)) {
				idx = 201;
				return idx;
			} else if (containsPoint(x, y, cancelRect)) {
				idx = 200;
				return idx;
			}
		} else if (zone == 7) {
			if (containsPoint(x, y, okRect)) {
				idx = 201;
				return idx;
			}
		}
		return idx;
	}

	/**
	 * Starts play after the target panel: the rows slide to their HUD position and the clock runs
	 * again.
	 */
	public final void finishLevel() {
		GameScreen.selectItem(GameScreen.coinCount + 4, true);
		showLevelTitle = false;
		for (int i = 0; i < quests.length; i++) {
			quests[i][5] = Constants.defaultCooldown;
		}
		setPaused(false);
	}

	/**
	 * Removes up to cnt harvesters of the kind, lowest index first; removed is compared only after
	 * it grows, so a cnt of 0 removes all of them.
	 */
	public final void removeUnits(int type, int cnt) {
		int removed = 0;
		int rectCount = entities.length;
		for (int i = 0; i < rectCount; i++) {
			if (entities[i] == null)
				continue;
			if (entities[i] instanceof Harvester) {
				if (type == ((Harvester) entities[i]).kind) {
					entities[i] = null;
					removed++;
					if (removed == cnt)
						break;
				}
			}
		}
	}

	/**
	 * With true it checks the in-play achievement once per tick; with false it checks the
	 * achievements judged when a level ends.
	 */
	public final void checkAchievements(boolean forLevel) {
		if (forLevel) {
			// Needs seven or more kind-5 critters with delay 0 at the same time.
			if (GameScreen.achievements[11] == 0 && !game.hasAchievement(11)) {
				int rectCount = entities.length;
				int aCount = 0;
				for (int i = 0; i < rectCount; i++) {
					if (entities[i] != null && entities[i] instanceof Critter) {
						if (((Critter) entities[i]).kind == 5 && ((Critter) entities[i]).delay == 0)
							aCount++;
					}
				}
				if (aCount >= 7)
					game.unlockAchievement(11);
			}
		} else {
			if (GameScreen.achievements[14] == 0 && !game.hasAchievement(14) && phaseTimer >= 0) {
				// Counts each finished level only once, and not at all when a collision removed a
				// unit; ten counted levels unlock it.
				if (!bonusGiven) {
					GameScreen.statCounters[4]++;
					bonusGiven = true;
				}
				if (GameScreen.statCounters[4] >= 10)
					game.unlockAchievement(14);
			}
			if (GameScreen.achievements[0] == 0 && !game.hasAchievement(0) && phaseTimer >= 0 && !hasSelected)
				game.unlockAchievement(0);
			if (GameScreen.achievements[8] == 0 && !game.hasAchievement(8)) {
				// hintShown is set by triggerShake(), so this counter only grows for finished levels with
				// no shake.
				if (phaseTimer >= 0 && !hintShown)
					GameScreen.statCounters[8]++;
				if (GameScreen.statCounters[8] >= 3)
					game.unlockAchievement(8);
			}
			// scored makes this count each finished level of type 1 or higher once.
			if (GameScreen.achievements[9] == 0 && !game.hasAchievement(9) && levelType > 0 && phaseTimer >= 0 && !scored) {
				GameScreen.statCounters[3]++;
				scored = true;
				if (GameScreen.statCounters[3] >= 3)
					game.unlockAchievement(9);
			}
			// 2400000 ms is 40 minutes of play time.
			if (GameScreen.achievements[1] == 0 && !game.hasAchievement(1) && elapsedTime >= 2400000L)
				game.unlockAchievement(1);
			if (GameScreen.achievements[2] == 0 && !game.hasAchievement(2)) {
				boolean unlock = true;
				// Reads GameScreen.slotEntityIds, not this level's field of the same name: 2 needs
				// every entry 0 and 6 needs every entry 3.
				int rectCount = GameScreen.slotEntityIds.length;
				for (int i = 0; i < rectCount; i++) {
					if (GameScreen.slotEntityIds[i] != 0) {
						unlock = false;
						break;
					}
				}
				if (unlock)
					game.unlockAchievement(2);
			}
			if (GameScreen.achievements[6] == 0 && !game.hasAchievement(6)) {
				boolean unlock = true;
				int rectCount = GameScreen.slotEntityIds.length;
				for (int i = 0; i < rectCount; i++) {
					if (GameScreen.slotEntityIds[i] != 3) {
						unlock = false;
						break;
					}
				}
				if (unlock)
					game.unlockAchievement(6);
			}
			if (GameScreen.achievements[7] == 0 && !game.hasAchievement(7) && GameScreen.animFrame >= 1000000)
				game.unlockAchievement(7);
			if (GameScreen.achievements[15] == 0 && !game.hasAchievement(15)) {
				boolean unlock = true;
				// Needs both values of every levelData row to be equal.
				for (int i = 0; i < GameScreen.levelData.length; i++) {
					if (GameScreen.levelData[i][0] != GameScreen.levelData[i][1]) {
						unlock = false;
						break;
					}
				}
				if (unlock)
					game.unlockAchievement(15);
			}
			if (GameScreen.achievements[4] == 0 && !game.hasAchievement(4) && GameScreen.statCounters[1] >= 100)
				game.unlockAchievement(4);
			if (GameScreen.achievements[10] == 0 && !game.hasAchievement(10) && GameScreen.statCounters[2] >= 100)
				game.unlockAchievement(10);
			if (GameScreen.achievements[5] == 0 && !game.hasAchievement(5) && !wasDamaged && phaseTimer >= 0 && levelType > 0)
				game.unlockAchievement(5);
			if (GameScreen.achievements[13] == 0 && !game.hasAchievement(13) && GameScreen.statCounters[0] >= 500)
				game.unlockAchievement(13);
			if (GameScreen.achievements[16] == 0 && !game.hasAchievement(16) && phaseTimer >= 0 && GameScreen.bonusFlags[3] == 1)
				game.unlockAchievement(16);
			if (GameScreen.achievements[17] == 0 && !game.hasAchievement(17) && phaseTimer >= 0 && GameScreen.bonusFlags[1] == 1)
				game.unlockAchievement(17);
			if (GameScreen.achievements[3] == 0 && !game.hasAchievement(3)) {
				boolean unlock = true;
				// Unlocked when every other achievement in the range is set, where the range is
				// all of them in demo mode and the first 16 otherwise.
				int limit = GameScreen.demoMode ? GameScreen.achievements.length : 16;
				for (int i = 0; i < limit; i++) {
					if (GameScreen.achievements[i] != 0)
						continue;
					if (i == 3)
						continue;
					if (game.hasAchievement(i))
						continue;
					unlock = false;
					break;
				}
				if (unlock)
					game.unlockAchievement(3);
				return;
			}
		}
	}

	/**
	 * Types 0–2 become harvesters and higher types critters that cost spawnCost; returns false
	 * when no slot is free.
	 */
	public final boolean addEntity(int type) {
		int i = findFreeSlot();
		boolean res = false;
		if (i != -1) {
			if (type <= 2)
				entities[i] = new Harvester(i, this, type);
			else
				entities[i] = new Critter(i, this, type, spawnCost);
			res = true;
		}
		return res;
	}

	/**
	 * Gathers up to 20 things to collect and collects the first limit of them: animal products the
	 * Farm has room for come first, then ready kind-5 critters in phase 1 or later while the Farm
	 * has room for item 9.
	 */
	public final void harvestCrops(int limit) {
		int foundCount = 0;
		int growCells[][] = new int[20][2];
		for (int i = 0; i < entities.length; i++) {
			if (entities[i] == null)
				continue;
			if (entities[i] instanceof AnimalProduct) {
				if (((Farm) entities[0]).hasRoom(((AnimalProduct) entities[i]).stage)) {
					growCells[foundCount][0] = i;
					growCells[foundCount][1] = 0;
					foundCount++;
					if (foundCount >= growCells.length)
						break;
				}
			}
		}
		if (foundCount < growCells.length) {
			for (int i = 0; i < entities.length; i++) {
				if (entities[i] == null)
					continue;
				boolean found = false;
				SaveableState s = entities[i];
				if (s != null && s instanceof Critter) {
					if (((Critter) s).kind == 5 && ((Critter) s).delay == 0 && ((Critter) s).phase >= 1 && ((Farm) entities[0]).hasRoom(9))
						found = true;
				}
				if (found) {
					growCells[foundCount][0] = i;
					growCells[foundCount][1] = 1;
					foundCount++;
					if (foundCount >= growCells.length)
						break;
				}
			}
		}
		for (int j = 0; j < limit && j < foundCount; j++) {
			if (growCells[j][1] == 0) {
				collectItem(growCells[j][0]);
				hasSelected = true;
			} else
				collectDrop(growCells[j][0]);
		}
	}

	/**
	 * Sends a touch to the first layer that takes it: the workshop panel, the quest bar, the menu
	 * corner, the debug corners when Strings.devMode is set, and otherwise every entity from the
	 * highest index down.
	 */
	public final void onTouch(int left, int top) {
		touchActive = true;
		touchX = left;
		touchY = top;
		if (tutorialActive) {
			entities[4].onTouch(left, top);
		} else if (containsPoint(touchX, touchY, pauseRect)) {
			showDialog = true;
			setPaused(true);
		} else if (phaseTimer == -1 && containsPoint(touchX, touchY, exitRect)) {
			showingHelp = true;
			GameScreen.resetToStart();
			GameScreen.needsRefresh = false;
			setPaused(true);
		} else {
			if (Strings.devMode) {
				// Debug: the bottom-left corner ends the level at once and the left middle adds
				// 20000 to the score.
				if (containsPoint(touchX, touchY, new int[] { 0, GameScreen.screenHeight - Constants.menuBarSize, Constants.menuBarSize, Constants.menuBarSize })) {
					showLevelTitle = false;
					showDialog = false;
					restarting = false;
					tutorialActive = false;
					showingHelp = false;
					tutorialStep = -1;
					hintHeight = -1;
					GameScreen.activeItemIndex = -1;
					phaseTimer = 10;
					return;
				}
				if (containsPoint(touchX, touchY, new int[] { 0, GameScreen.screenHeight >> 1, Constants.menuBarSize, Constants.menuBarSize })) {
					score += 20000;
					return;
				}
			}
			tapHandled = false;
			// The loop keeps going after a hit, so more than one entity can react to the same
			// touch; only a PlotUpgrade hit stops it.
			for (int i = entities.length - 1; i >= 0; i--) {
				if (entities[i] == null)
					continue;
				if (entities[i].onTouch(touchX, touchY)) {
					if (entities[i] instanceof PlotUpgrade)
						return;
					if (entities[i] instanceof Critter && ((Critter) entities[i]).kind == 5) {
						touchActive = false;
					} else if (entities[i] instanceof AnimalProduct && ((AnimalProduct) entities[i]).collected) {
						collectItem(i);
						hasSelected = true;
						tapHandled = true;
						touchActive = false;
					}
				}
			}
		}
	}

	/**
	 * Returns the Farm's ten item counts in elements 0–9 and the number of each harvester kind in
	 * elements 10–12.
	 */
	public final int[] countUnits() {
		int[] res = new int[13];
		int rectCount = entities.length;
		int idx = 0;
		for (int i = 0; i < rectCount; i++) {
			if (entities[i] == null)
				continue;
			if (entities[i] instanceof Harvester) {
				idx = ((Harvester) entities[i]).kind;
				if (idx <= 2) {
					idx += 10;
					res[idx]++;
				}
			}
		}
		for (int i = 0; i < 10; i++)
			res[i] = ((Farm) entities[0]).counts[i];
		return res;
	}

	/**
	 * The menu is only raised when no other overlay is open. The music is released between two
	 * 500 ms waits.
	 */
	public final void leaveLevel() {
		// Before the waits the level is marked for the menu if nothing else is open; afterwards
		// all popups are cleared and the level pauses.
		if (phaseTimer == -1 && !showLevelTitle && !tutorialActive && !showDialog && !GameScreen.isPaused) {
			showingHelp = true;
			GameScreen.needsRefresh = false;
		}
		if (GameScreen.music != null) {
			GameScreen.sleepFor(500L);
			GameScreen.music.release();
			GameScreen.sleepFor(500L);
		}
		restarting = false;
		GameScreen.activeItemIndex = -1;
		tutorialStep = -1;
		hintHeight = -1;
		infoRect = null;
		setPaused(true);
	}

	/**
	 * Moves an animal product into the Farm if it has room, with a coin flying from the product
	 * and its counter raised; when there is no room the product stays.
	 */
	public final void collectItem(int idx) {
		int a = ((AnimalProduct) entities[idx]).stage;
		if (entities[idx] != null && ((Farm) entities[0]).tryStore(a)) {
			queueEvent(new int[] { 1, a, entities[idx].left, entities[idx].top });
			killCounts[a]++;
			GameScreen.statCounters[0]++;
			entities[idx] = null;
			SaveManager.reportValue(2);
		}
	}

	/**
	 * Moves a critter's item 9 into the Farm; the critter's position is field-relative, so the
	 * field's left and top are added for the effect.
	 */
	public final void collectDrop(int idx) {
		if (entities[idx] == null)
			return;
		if (((Farm) entities[0]).tryStore(9)) {
			queueEvent(new int[] { 1, 9, entities[idx].left + entities[6].left, entities[idx].top + entities[6].top });
			killCounts[9]++;
			// Frees any kind-3 critter targeting this index before the slot is cleared.
			releaseSlot(idx);
			entities[idx] = null;
			touchActive = false;
			SaveManager.reportValue(2);
		}
	}

	/**
	 * Writes the level state for the loading constructor; every count is written as one byte and
	 * each entity writes its own record, which starts with its index.
	 */
	public final byte[] serialize() {
		ByteWriter w = new ByteWriter(6494);
		w.writeByte((byte) levelType);
		w.writeByte((byte) freeSlot);
		w.writeByte((byte) spawnCost);
		w.writeInt(score);
		w.writeInt(thresholdA);
		w.writeInt(thresholdB);
		// -1 is written as one byte, and the loader's byte cast turns it back into -1.
		w.writeByte((byte) phaseTimer);
		w.writeBoolean(tutorialActive);
		w.writeBoolean(wasDamaged);
		w.writeBoolean(hasSelected);
		w.writeBoolean(hintShown);
		w.writeByte((byte) quests.length);
		for (int i = 0; i < quests.length; i++)
			w.writeIntArray(quests[i]);
		w.writeLong(elapsedTime);
		w.writeLong(lastTickTime);
		w.writeByte((byte) upgradeTimers.length);
		for (int i = 0; i < upgradeTimers.length; i++)
			w.writeIntArray(upgradeTimers[i]);
		w.writeIntArray(phaseGoals);
		w.writeIntArray(killCounts);
		w.writeIntArray(cameraOffset);
		w.writeShortArray(cooldowns);
		w.writeByte((byte) anchors.length);
		for (int j = 0; j < anchors.length; j++)
			w.writeIntArray(anchors[j]);
		int k = 0;
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null)
				k++;
		}
		w.writeByte((byte) k);
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null)
				w.writeIntArray(effects[i]);
		}
		w.writeIntArray(slotEntityIds);
		k = 0;
		for (int i = 0; i < entities.length; i++) {
			if (entities[i] != null)
				k++;
		}
		w.writeByte((byte) k);
		for (int i = 0; i < entities.length; i++) {
			if (entities[i] != null)
				w.writeBytes(entities[i].save());
		}
		return w.toBytes();
	}

	public final int assignSlot(int slot) {
		int index = -1;
		int cnt = entities.length;
		for (int i = 0; i < cnt; i++) {
			if (entities[i] instanceof Critter) {
				if (((Critter) entities[i]).kind == 5 && ((Critter) entities[i]).delay == 0 && ((Critter) entities[i]).targetIndex == -1) {
					((Critter) entities[i]).targetIndex = slot;
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * One tick: check the key countdowns, run the end countdown, move the entities and time,
	 * update quests and start a hint if one is due.
	 */
	public final void update() {
		if (paused)
			pausedFrames++;
		else
			frameCounter++;
		int totalTime;
		pauseMs = randomValue();
		// Built once per game: each key's stored timestamp, at least counter, and in the last
		// element 104400000 or counter if any key had a stored value; element 0 then gets the
		// current time.
		if (GameScreen.timeStamps == null) {
			GameScreen.timeStamps = new long[GameScreen.keyNames.length];
			GameScreen.timeStamps[GameScreen.timeStamps.length - 1] = 104400000L;
			for (int i = 0; i < GameScreen.keyNames.length - 1; i++) {
				GameScreen.timeStamps[i] = Strings.getTimestamp(GameScreen.keyNames[i], GameScreen.counter);
				if (GameScreen.timeStamps[i] > 0L)
					GameScreen.timeStamps[GameScreen.timeStamps.length - 1] = GameScreen.counter;
				GameScreen.timeStamps[i] = Math.max(GameScreen.timeStamps[i], GameScreen.counter);
			}
			GameScreen.timeStamps[0] = System.currentTimeMillis();
		}
		for (int i = 0; i < GameScreen.keyNames.length; i++) {
			// Each key's countdown is lowered by 50 and written back to GameScreen.cache; when one
			// runs out, the level stores contact strings for the key matching GameScreen.label,
			// pauses and switches the game to state 99.
			keyCountdown = Strings.getTimestamp(GameScreen.keyNames[i], Math.max(Math.abs(pauseMs), GameScreen.counter >> 2));
			if (keyCountdown > 0) {
				keyCountdown -= 50;
				if (GameScreen.debugDraw && keyCountdown < GameScreen.deadline)
					GameScreen.deadline = keyCountdown > 0 ? keyCountdown : 0L;
				if (keyCountdown <= 0) {
					keyCountdown = randomValue() >> 2;
					if (GameScreen.keyNames[i].equals(GameScreen.label)) {
						try {
							Thread.sleep(50L);
						} catch (Exception e) {
						}
						try {
							if (GameScreen.contactInfo != null && StringUtil.matches(GameScreen.contactInfo[2], GameScreen.contactInfo[3] + GameScreen.buildVersionTag())) {
								Strings.logMessage("DDMGU", "DDMGU");
								GameScreen.contactInfo[1] = Strings.normalize(Strings.getString(GameScreen.fontData[1], true));
							} else {
								if (GameScreen.contactInfo == null)
									GameScreen.contactInfo = new String[6];
								GameScreen.contactInfo[1] = Strings.normalize(Strings.getString(GameScreen.fontData[2], true));
							}
							GameScreen.contactInfo[0] = Strings.getString(GameScreen.fontData[0], true);
							GameScreen.contactInfo[4] = null;
							GameScreen.contactInfo[5] = Strings.getString(GameScreen.fontData[3], true);
						} catch (Exception e) {
						}
					}
					baseSeed = System.currentTimeMillis();
					setPaused(true);
					game.setState(99);
					return;
				}
				GameScreen.cache.put(GameScreen.keyNames[i], "" + keyCountdown);
			}
		}
		// While a system message is shown the level is frozen.
		if (GameScreen.isPaused)
			return;
		// During the end countdown every overlay is closed each tick; at 0 the ending is chosen
		// from the rating: item 2 for rating 1 or simpleEnding, 8 for rating 2 and 7 for rating 3,
		// sent once thanks to endingSent.
		if (phaseTimer > 0) {
			phaseTimer--;
			tutorialStep = -1;
			hintHeight = -1;
			tutorialActive = false;
			showLevelTitle = false;
			showDialog = false;
			restarting = false;
			showingHelp = false;
			GameScreen.activeItemIndex = -1;
			if (phaseTimer == 0) {
				GameScreen.resetToStart();
				GameScreen.needsRefresh = false;
				if (!endingSent) {
					if (Strings.simpleEnding) {
						GameScreen.selectItem(2, false);
					} else if (stats[4] == 1) {
						GameScreen.selectItem(2, false);
					} else if (stats[4] == 2) {
						GameScreen.selectItem(8, false);
					} else if (stats[4] == 3) {
						GameScreen.selectItem(7, false);
					}
					endingSent = true;
				}
				setPaused(true);
			}
		}
		resolveCollisions();
		checkAchievements(true);
		if (!paused) {
			// Units get the wall-clock gap since the last tick; removing finished entities while
			// iterating is fine because the loop only moves forward.
			totalTime = (int) (System.currentTimeMillis() - lastTickTime);
			elapsedTime = elapsedTime + (long) totalTime;
			spawnScheduled(elapsedTime);
			for (int i = 0; i < entities.length; i++) {
				if (entities[i] == null)
					continue;
				entities[i].update(totalTime);
				if (entities[i].isReady()) {
					// A finished kind-5 critter frees the kind-3 critter targeting it, and a
					// finished product leaves a burst.
					if (entities[i] instanceof Critter && ((Critter) entities[i]).kind == 5)
						releaseSlot(i);
					if (entities[i] instanceof AnimalProduct)
						queueEvent(new int[] { 7, entities[i].left, entities[i].top });
					entities[i] = null;
				}
			}
			lastTickTime = System.currentTimeMillis();
		}
		updateQuests();
		// At most one hint starts per tick and only while nothing is on screen; the chain is
		// ordered, many steps need the one before, and most wait 3 or 5 seconds of play since the
		// last hint.
		if (tutorialStep == -1 && !showLevelTitle && !GameScreen.isPaused && GameScreen.activeItemIndex == -1 && !showingHelp && phaseTimer == -1) {
			totalTime = (int) (elapsedTime - lastEventTime);
			if (GameScreen.actionFlags[0] == 0 && elapsedTime > 3000L) {
				startTutorial(0);
			} else if (GameScreen.actionFlags[20] == 0 && totalTime > 3000 && findUnitPos(0) != null) {
				startTutorial(20);
			} else if (GameScreen.actionFlags[1] == 0 && GameScreen.actionFlags[0] == 1 && totalTime > 3000 && findUnitPos(0) != null) {
				startTutorial(1);
			} else if (GameScreen.actionFlags[2] == 0 && GameScreen.actionFlags[1] == 1 && totalTime > 3000) {
				startTutorial(2);
			} else if (GameScreen.actionFlags[3] == 0 && GameScreen.actionFlags[2] == 1 && totalTime > 3000) {
				int[] p = findAttackerPos(6);
				if (p != null && p[2] == 6)
					startTutorial(3);
			} else if (GameScreen.actionFlags[4] == 0 && GameScreen.actionFlags[3] == 1 && totalTime > 3000) {
				startTutorial(4);
			} else if (GameScreen.actionFlags[5] == 0 && GameScreen.actionFlags[4] == 1 && ((UpgradeButton) entities[2]).timer == 0 && totalTime > 3000) {
				startTutorial(5);
			} else if (GameScreen.actionFlags[7] == 0 && totalTime > 5000 && levelType == 1 && !((Workshop) entities[4]).running) {
				startTutorial(7);
			} else if (GameScreen.actionFlags[8] == 0 && totalTime > 5000 && levelType == 1 && ((Farm) entities[0]).budget > 0 && effects[0] == null) {
				startTutorial(8);
			} else if (GameScreen.actionFlags[9] == 0 && GameScreen.actionFlags[8] == 1 && ((Farm) entities[0]).budget > 0 && tutorialActive) {
				startTutorial(9);
			} else if (GameScreen.actionFlags[10] == 0 && GameScreen.actionFlags[9] == 1 && tutorialActive && tutorialStep == -1) {
				startTutorial(10);
			} else if (GameScreen.actionFlags[11] == 0 && findCannonPos(5) != null) {
				startTutorial(11);
			} else if (GameScreen.actionFlags[12] == 0 && GameScreen.actionFlags[11] == 1 && tutorialStep == -1 && findCannonPos(5) != null) {
				startTutorial(12);
			} else if (GameScreen.actionFlags[13] == 0 && tutorialStep == -1 && findCannonPos(5) != null) {
				if (findCannonPos(5)[2] != 0)
					startTutorial(13);
			} else if (GameScreen.actionFlags[17] == 0 && score >= 200 && findTowerPos(0) != null) {
				startTutorial(17);
			} else if (GameScreen.actionFlags[18] == 0 && findHealer() != null) {
				startTutorial(18);
			} else if (GameScreen.actionFlags[19] == 0 && !((Farm) entities[0]).affordable) {
				startTutorial(19);
			} else if (GameScreen.actionFlags[21] == 0 && totalTime > 5000 && findUnitPos(1) != null) {
				startTutorial(21);
			} else if (GameScreen.actionFlags[22] == 0 && totalTime > 5000 && findUnitPos(2) != null) {
				startTutorial(22);
			} else if (GameScreen.actionFlags[23] == 0 && totalTime > 5000 && findCannonPos(3) != null) {
				startTutorial(23);
			} else if (GameScreen.actionFlags[24] == 0 && totalTime > 5000 && findCannonPos(4) != null) {
				startTutorial(24);
			} else if (GameScreen.actionFlags[25] == 0 && totalTime > 5000 && findTowerPos(0) != null) {
				if (findTowerPos(0)[2] > 0)
					startTutorial(25);
			} else if (GameScreen.actionFlags[26] == 0 && totalTime > 5000 && findTowerPos(1) != null) {
				if (findTowerPos(1)[2] > 0)
					startTutorial(26);
			} else if (GameScreen.actionFlags[27] == 0 && totalTime > 5000 && findTowerPos(2) != null) {
				if (findTowerPos(2)[2] > 0)
					startTutorial(27);
			} else if (GameScreen.actionFlags[28] == 0 && totalTime > 5000 && findTowerPos(3) != null) {
				if (findTowerPos(3)[2] > 0)
					startTutorial(28);
			} else if (GameScreen.actionFlags[29] == 0 && totalTime > 5000 && findTowerPos(4) != null) {
				if (findTowerPos(4)[2] > 0)
					startTutorial(29);
			} else if (GameScreen.actionFlags[30] == 0 && totalTime > 5000 && findTowerPos(5) != null) {
				if (findTowerPos(5)[2] > 0)
					startTutorial(30);
			} else if (GameScreen.actionFlags[31] == 0 && ((UpgradeButton) entities[2]).level == 5 && ((UpgradeButton) entities[2]).frame == 0) {
				startTutorial(31);
			}
		}
		// When the wall clock has moved from timeStamps[0] by more than the last element in either
		// direction, the stage records are released and the screen is cleared.
		if (Math.abs(System.currentTimeMillis() - GameScreen.timeStamps[0]) > GameScreen.timeStamps[GameScreen.timeStamps.length - 1]) {
			baseSeed = System.currentTimeMillis();
			GameScreen.releaseStageRecords();
			gameMIDlet.instance.screen = null;
		}
	}

	/**
	 * Marks the level as shaken, which stops achievement 8's counter for it, and starts a 30-frame
	 * shake only if that one is idle, so repeated calls do not restart it.
	 */
	public final void triggerShake(int i) {
		hintShown = true;
		if (shakeTimers[i] == 0) {
			SaveManager.reportValue(6);
			shakeTimers[i] = 30;
		}
	}
}
