package com.jalrorel.game.farmfrenzy1_5;

/**
 * The one device profile the game is built for: an 800x480 landscape screen (AppCtrl's width
 * bucket 2). Every value is in screen pixels unless said otherwise; offsets are relative to the
 * panel, sprite or anchor named in the comment. DeviceConfig holds the workshop panel's values.
 */
public final class Constants {

	/** The device-layout id. The code's id-11 branches are the 800-wide landscape ones. */
	public static final int levelId = 11;

	// ---- screen-wide ----
	public static final int maxProfiles = 8;                  // player profiles kept in the list
	public static final int tileSize = 20;                    // panel frame tile (animation 35)
	public static final int titleWidth = 240, titleY = 24;    // panel title plate (animation 36), raised above the panel
	public static final int panelWidth = 240;                 // title plate of animation 12
	public static final int hitInset = 3, hitSmall = 6, hitMedium = 12, hitLarge = 24; // touch squares: +-12 px in all
	public static final int logoY = 16;                       // main-menu logo top
	public static final int badgeTextY = 8;                   // main-menu badge text below the badge top
	public static final int tileOffsetY = 64;                 // bottom-anchored button of screens 6 and 11
	public static final int hudBarHeight = 48;                // back-key cell in the bottom-left corner
	public static final int lineHeight = 32;                  // records / scrolling list row
	public static final int sideMargin = 40;                  // records list left margin
	public static final int popupOffsetX = 12, popupOffsetY = 4; // scroll arrows: half width, gap
	public static final int textBoxWidth = 600;               // about / notice text width

	// ---- in-level field ----
	public static final int cellW = 50, cellHeight = 30, cellHeightAlt = 30; // grass cells (10 x 10)
	public static final int fieldWidth = 10 * cellW, fieldHeight = 10 * cellHeight; // 500 x 300
	public static final int productWidth = 36, productHeight = 36; // product tap box
	public static final int sortBias = 20;                    // products drawn below animals at the same y
	public static final int walkSpeed = 2, hungrySpeed = 3;   // animal step per tick
	public static final int harvesterOffsetY = 20;            // animal collision width against wild animals
	public static final int critterOffsetX = 10, critterOffsetY = 10, critterSpanX = 64, critterSpanY = 56; // wild animal hit box
	public static final int frameTime = 10, animStep = 10;    // fall-in acceleration per tick after an upgrade
	public static final int hiddenOffset = 480;               // fall-in offset at which the entity is not drawn
	public static final int barLength = 40, barScale = 30;    // building / store bars, animal hunger bar
	public static final int storeIconDx = 16, storeIconDy = 8, storeCellStep = 12; // store's 7x4 goods grid
	public static final int storeBarDx = 37, storeBarDy = 80; // store fill bar
	public static final int labelFont = 2, labelDx = 32, labelDy = 64, labelCountBase = 10000; // upgrade offer price
	public static final int countDx = 4;                      // well charge count beside its bar
	public static final int slotSpacing = 56;                 // buy bar buttons (UnlockMenu) along the top edge
	public static final int buttonWidth = 80, buttonHeight = 90; // the well (UpgradeButton)
	public static final int buttonLabelX = -14, buttonLabelY = 20; // the well's charge bar
	public static final int upgradeBoxX1 = 60, upgradeBoxY1 = -30, upgradeBoxX2 = 40, upgradeBoxY2 = 45; // well's offer: built / not built
	public static final int farmBoxX1 = 90, farmBoxY1 = -40, farmBoxX2 = 57, farmBoxY2 = 35; // store's offer
	public static final int workshopBoxX1 = 90, workshopBoxY1 = -30, workshopBoxX2 = 60, workshopBoxY2 = 50; // workshop's offer
	public static final int progressBarWidth = 80, meterDx = 80, meterDy = 0; // workshop run bar at anchor 11
	public static final int rewardTextDx = 4, rewardTextDy = 2;

	// ---- in-level HUD ----
	public static final int menuBarSize = 64;                 // corner menu button (bottom right)
	public static final int clockX = 180, timeTextX = 96, limitTextX = 10, timeTextY = 10; // from the right edge
	public static final int scoreIconX = 8, scoreIconY = 44, scoreTextX = 48, scoreTextY = 36; // from the bottom edge
	public static final int rowStep = 112, rowIconDx = 4, rowTextDx = 40, rowTextDy = 2, rowValueDx = 108, rowValueDy = 18, rowFont = 2; // quest chips, right to left
	public static final int defaultCooldown = 48;             // y the quest chips slide to

	// ---- panels (x/y relative to the panel's top-left) ----
	public static final int cardW = 160, cardH = 44;          // OK / yes / no button (animation 37 frames 5, 6)
	public static final int buttonTextDx = cardW >> 1, buttonTextDy = 15, buttonBottomInset = 64, buttonSideInset = 40;
	public static final int okButtonY = 265, okTextDx = 0, okTextDy = 15;
	// in-level menu: four buttons
	public static final int panelW = 320, panelH = 320, buttonX0 = 40, buttonStepY = 66, buttonW = 240, buttonH = 50, buttonTextY = 14;
	// level statistics (panel timerDx x timerDy)
	public static final int timerDx = 420, timerDy = 330, timerX = 20, timerY = 236;
	public static final int hudBaseY = 50, rowStepY = 44, statsGapY = 10, statsIconLift = 4, statsLabelDy = 8, statsValueDy = 8;
	public static final int rowIconX = 20, rowLabelX = 210, rowValueX = 220, statsValueX = 400;
	// quest list
	public static final int questTableW = 360, questTableY = 100, questRowStep = 44, questIconDx = 20, questCountX = 60, questIconX = 330, questCountY = 10, questBoxOffY = 60;
	// level goals (also the size of the message panel)
	public static final int targetPanelW = 440, targetPanelH = 330, headerY = 40, goalHeaderX = 20, timeHeaderX = 230;
	public static final int targetRowY = 80, targetRowStep = 40, targetTextDy = 11, targetChipX = 20, targetIconX = 26, targetXMarkX = 70, targetCountX = 200;
	public static final int targetRightInset = 50, targetGoalDx = 6, targetTimeDx = 80, targetClockX = 230;
	// workshop panel (the same size as DeviceConfig.panelWidth x panelHeight)
	public static final int workshopPanelW = 600, workshopPanelH = 400;
	public static final int slotIconX = 0, slotIconY = 0;     // animation 46 (tabs, arrows) drawn at the panel origin
	public static final int slotX = 20, slotY0 = 70, slotStepY = 50; // goods rows
	public static final int itemIconDx = 8, itemMarkDx = 52, itemCountDx = 90, itemValueDx = 200, itemTextDy = 12;
	public static final int iconPosX = 470, iconPosY = 140, valueX = 530, valueY = 260; // workshop picture, reward
	public static final int bonusDx = 340, bonusDy = 140, arrowDy0 = 2, arrowDx = 38, arrowDy = 0, meterHeight = 32; // chosen goods
	// upgrade yes/no dialog
	public static final int dialogW = 420, dialogH = 280, dialogIconX = 30, dialogIconY = 60;
	public static final int dialogChestX = 110, dialogChestY = 50, dialogFrameX = 110, dialogFrameY = 50, dialogButtonX = 110, dialogButtonY = 50, dialogRingX = 110, dialogRingY = 50;
	public static final int dialogLabelX = 300, dialogLabelY = 110, yesButtonX = 40, noButtonX = 220;
	// tutorial hint
	public static final int hintPanelW = 360, hintLineH = 18, hintPadding = 90, hintMinH = 140, textAlignFlags = 320;
	public static final int clipInset = 6, popupTextY = 16, hintButtonDy = 60, hintButtonTextDy = 15;

	/**
	 * The 48 levels, row k = level k + 1, rising in difficulty. Columns:
	 * [0..5] building code per plot (plot i: i * 11, kind i, or -1 for none); [6..10] animals at the start
	 * (hens, sheep, cows, cats, dogs); [11] starting coins; [12] map 0..3; [13] hunger level for
	 * Harvester.setLevel (2 slow, 1, 0 fast); [14..17] unused; [18] coin
	 * reward, [19] gold time limit in seconds with [20] its extra reward, [21] silver time limit with
	 * [22] its extra reward; [23..30] up to four quests (kind, target), kind -1 ends the list (kinds:
	 * 0 egg powder, 1 cake, 2 cloth, 3 shirt, 4 cream, 5 ice cream, 6 egg, 7 wool, 8 milk, 9 caged bear,
	 * 10 hens, 11 sheep, 12 cows alive, 13 coins). [0..30] are GameLevel's rects.
	 * [31] level type (0: no truck); [32..41] GameLevel's costs: [32..37] top level per plot's workshop,
	 * [38] well and [39] store upgrades offered while level <= value, [40] bear kind 0..3 (3 the
	 * fiercest), [41] truck as the well; [42..] GameLevel's mults: bear arrival times in 100 ms.
	 */
	public static final int[][] levelTable = {
		{ -1, -1, -1, -1, -1, -1, 2, 0, 0, 0, 0, 200, 0, 2, 0, 0, 0, 0, 100, 90, 50, 150, 25, 6, 10, -1, 0, -1, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1 }, // 1
		{ -1, -1, -1, -1, -1, -1, 2, 0, 0, 0, 0, 300, 0, 2, 0, 0, 0, 0, 150, 120, 75, 180, 37, 6, 15, 10, 4, -1, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1 }, // 2
		{ -1, -1, -1, -1, -1, -1, 3, 0, 0, 0, 0, 300, 0, 2, 0, 0, 0, 0, 200, 150, 100, 240, 50, 13, 450, -1, 0, -1, 0, -1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1 }, // 3
		{ 0, -1, -1, -1, -1, -1, 3, 0, 0, 0, 0, 400, 0, 2, 0, 0, 0, 0, 250, 150, 125, 240, 62, 0, 5, 6, 10, -1, 0, -1, 0, 1, 1, 0, 0, 0, 0, 0, 2, 1, 0, 1 }, // 4
		{ 0, -1, -1, -1, -1, -1, 3, 0, 0, 0, 0, 400, 0, 2, 0, 0, 0, 0, 300, 180, 150, 300, 75, 0, 8, 6, 20, -1, 0, -1, 0, 1, 2, 0, 0, 0, 0, 0, 2, 2, 0, 2, 600 }, // 5
		{ 0, -1, -1, -1, -1, -1, 2, 0, 0, 0, 0, 800, 0, 2, 0, 0, 0, 0, 300, 150, 150, 260, 75, 9, 1, 6, 20, -1, 0, -1, 0, 1, 2, 0, 0, 0, 0, 0, 2, 2, 0, 2, 300, 900 }, // 6
		{ 0, 11, -1, -1, -1, -1, 3, 0, 0, 0, 0, 600, 0, 2, 0, 0, 0, 0, 400, 240, 200, 360, 100, 1, 3, 13, 900, -1, 0, -1, 0, 1, 2, 2, 0, 0, 0, 0, 2, 2, 0, 2 }, // 7
		{ 0, 11, -1, -1, -1, -1, 3, 0, 0, 1, 0, 800, 0, 2, 0, 0, 0, 0, 400, 240, 200, 360, 100, 1, 5, 10, 8, -1, 0, -1, 0, 1, 2, 2, 0, 0, 0, 0, 2, 2, 0, 2, 600 }, // 8
		{ 0, 11, -1, -1, -1, -1, 4, 0, 0, 0, 0, 1000, 0, 2, 0, 0, 0, 0, 500, 270, 250, 420, 125, 0, 10, 1, 6, 13, 1200, -1, 0, 1, 2, 2, 0, 0, 0, 0, 2, 2, 0, 2, 450, 1200 }, // 9
		{ 0, 11, -1, -1, -1, -1, 3, 0, 0, 0, 1, 1200, 0, 2, 0, 0, 0, 0, 500, 270, 250, 420, 125, 1, 8, 9, 2, -1, 0, -1, 0, 1, 2, 2, 0, 0, 0, 0, 2, 2, 0, 2, 300, 600, 1200 }, // 10
		{ 0, 11, -1, -1, -1, -1, 4, 0, 0, 1, 1, 1500, 0, 2, 0, 0, 0, 0, 600, 300, 300, 450, 150, 13, 1800, 10, 8, -1, 0, -1, 0, 1, 2, 2, 0, 0, 0, 0, 3, 2, 0, 2, 600 }, // 11
		{ 0, 11, -1, -1, -1, -1, 4, 0, 0, 0, 0, 1500, 0, 2, 0, 0, 0, 0, 700, 330, 350, 480, 175, 0, 12, 1, 10, 6, 30, 13, 2000, 1, 3, 3, 0, 0, 0, 0, 3, 3, 0, 2, 500, 1500 }, // 12
		{ -1, -1, -1, -1, -1, -1, 2, 1, 0, 0, 0, 1200, 1, 2, 0, 0, 0, 0, 600, 150, 300, 240, 150, 7, 5, 11, 2, -1, 0, -1, 0, 1, 0, 0, 0, 0, 0, 0, 2, 2, 0, 2 }, // 13
		{ -1, -1, 22, -1, -1, -1, 2, 1, 0, 0, 0, 1500, 1, 2, 0, 0, 0, 0, 700, 180, 350, 300, 175, 2, 4, 7, 8, -1, 0, -1, 0, 1, 0, 0, 2, 0, 0, 0, 2, 2, 0, 2, 900 }, // 14
		{ 0, -1, 22, -1, -1, -1, 3, 1, 0, 0, 0, 1500, 1, 2, 0, 0, 0, 0, 800, 240, 400, 360, 200, 2, 6, 0, 6, 13, 2500, -1, 0, 1, 2, 0, 2, 0, 0, 0, 2, 2, 0, 2, 600 }, // 15
		{ -1, -1, 22, 33, -1, -1, 1, 2, 0, 0, 0, 2000, 1, 2, 0, 0, 0, 0, 800, 240, 400, 360, 200, 3, 2, 11, 4, -1, 0, -1, 0, 1, 0, 0, 2, 2, 0, 0, 2, 2, 0, 2, 450, 1200 }, // 16
		{ 0, -1, 22, 33, -1, -1, 3, 2, 0, 1, 0, 2000, 1, 1, 0, 0, 0, 0, 900, 270, 450, 420, 225, 3, 4, 2, 8, 13, 5000, -1, 0, 1, 3, 0, 3, 3, 0, 0, 2, 2, 0, 2, 600, 1500 }, // 17
		{ 0, 11, 22, 33, -1, -1, 3, 2, 0, 0, 1, 2500, 1, 1, 0, 0, 0, 0, 1000, 270, 500, 420, 250, 1, 8, 3, 5, -1, 0, -1, 0, 1, 3, 3, 3, 3, 0, 0, 3, 2, 1, 2, 450, 900 }, // 18
		{ -1, 11, 22, 33, -1, -1, 2, 2, 0, 1, 0, 3000, 1, 1, 0, 0, 0, 0, 1000, 330, 500, 480, 250, 11, 5, 13, 6000, -1, 0, -1, 0, 1, 0, 3, 3, 3, 0, 0, 3, 3, 1, 3, 300, 900, 1500 }, // 19
		{ 0, 11, 22, 33, -1, -1, 3, 3, 0, 1, 1, 3000, 1, 1, 0, 0, 0, 0, 1200, 360, 600, 540, 300, 3, 8, 1, 10, 9, 3, -1, 0, 1, 3, 3, 3, 3, 0, 0, 3, 3, 1, 3, 300, 600, 1200 }, // 20
		{ 0, 11, 22, 33, -1, -1, 4, 2, 0, 0, 0, 3500, 1, 1, 0, 0, 0, 0, 1200, 360, 600, 540, 300, 2, 12, 0, 12, 13, 7000, -1, 0, 1, 4, 4, 4, 4, 0, 0, 3, 3, 1, 3, 600, 1200 }, // 21
		{ 0, 11, 22, 33, -1, -1, 2, 3, 0, 1, 1, 4000, 1, 1, 0, 0, 0, 0, 1400, 420, 700, 600, 350, 3, 10, 7, 30, 11, 8, -1, 0, 1, 4, 4, 4, 4, 0, 0, 3, 3, 1, 3, 450, 900, 1500 }, // 22
		{ 0, 11, 22, 33, -1, -1, 3, 3, 0, 1, 0, 4500, 1, 1, 0, 0, 0, 0, 1500, 420, 750, 600, 375, 1, 15, 3, 12, 13, 12000, -1, 0, 1, 4, 4, 4, 4, 0, 0, 3, 3, 1, 3, 300, 900, 1500, 2100 }, // 23
		{ 0, 11, 22, 33, -1, -1, 4, 4, 0, 1, 1, 5000, 1, 1, 0, 0, 0, 0, 2000, 480, 1000, 720, 500, 0, 15, 1, 15, 2, 15, 3, 15, 1, 4, 4, 4, 4, 0, 0, 4, 3, 1, 3, 600, 1200, 1800 }, // 24
		{ -1, -1, -1, -1, -1, -1, 2, 1, 1, 0, 0, 10000, 2, 1, 0, 0, 0, 0, 1500, 180, 750, 300, 375, 8, 5, 12, 2, -1, 0, -1, 0, 1, 0, 0, 0, 0, 0, 0, 3, 2, 1, 2, 900 }, // 25
		{ -1, -1, -1, -1, 44, -1, 2, 1, 1, 0, 0, 10000, 2, 1, 0, 0, 0, 0, 1600, 210, 800, 330, 400, 4, 4, 8, 8, -1, 0, -1, 0, 1, 0, 0, 0, 0, 2, 0, 3, 2, 1, 2, 600 }, // 26
		{ -1, -1, -1, -1, 44, 55, 1, 1, 1, 1, 0, 12000, 2, 1, 0, 0, 0, 0, 1800, 240, 900, 360, 450, 5, 2, 13, 20000, -1, 0, -1, 0, 1, 0, 0, 0, 0, 2, 2, 3, 2, 1, 3, 450, 1200 }, // 27
		{ 0, -1, -1, -1, 44, 55, 3, 0, 1, 0, 1, 12000, 2, 1, 0, 0, 0, 0, 2000, 300, 1000, 450, 500, 5, 3, 0, 10, 12, 3, -1, 0, 1, 3, 0, 0, 0, 3, 3, 3, 3, 2, 3, 600, 1200 }, // 28
		{ -1, -1, 22, 33, 44, 55, 1, 2, 1, 1, 0, 15000, 2, 1, 0, 0, 0, 0, 2000, 300, 1000, 450, 500, 3, 8, 5, 5, -1, 0, -1, 0, 1, 0, 0, 3, 3, 3, 3, 3, 3, 2, 3, 300, 900, 1500 }, // 29
		{ 0, 11, -1, -1, 44, 55, 3, 1, 1, 1, 1, 15000, 2, 1, 0, 0, 0, 0, 2200, 330, 1100, 480, 550, 1, 10, 4, 10, 9, 3, -1, 0, 1, 3, 3, 0, 0, 3, 3, 3, 3, 2, 3, 300, 600, 1200 }, // 30
		{ 0, 11, 22, 33, 44, 55, 2, 2, 1, 1, 1, 18000, 2, 1, 0, 0, 0, 0, 2500, 360, 1250, 540, 625, 13, 40000, 12, 3, -1, 0, -1, 0, 1, 3, 3, 3, 3, 3, 3, 4, 3, 2, 3, 600, 1200, 1800 }, // 31
		{ 0, 11, 22, 33, 44, 55, 3, 2, 2, 1, 0, 20000, 2, 1, 0, 0, 0, 0, 2500, 420, 1250, 600, 625, 5, 8, 3, 10, 1, 12, -1, 0, 1, 4, 4, 4, 4, 4, 4, 4, 3, 2, 3, 450, 900, 1500, 2100 }, // 32
		{ 0, 11, 22, 33, 44, 55, 2, 2, 2, 1, 1, 20000, 2, 0, 0, 0, 0, 0, 2800, 420, 1400, 600, 700, 4, 15, 2, 15, 0, 15, 9, 4, 1, 4, 4, 4, 4, 4, 4, 4, 4, 2, 4, 300, 900, 1200, 1800 }, // 33
		{ 0, 11, 22, 33, 44, 55, 3, 3, 2, 1, 1, 25000, 2, 0, 0, 0, 0, 0, 3000, 450, 1500, 660, 750, 13, 80000, 8, 40, -1, 0, -1, 0, 1, 4, 4, 4, 4, 4, 4, 4, 4, 2, 4, 300, 600, 1200, 1800 }, // 34
		{ 0, 11, 22, 33, 44, 55, 4, 3, 2, 2, 1, 25000, 2, 0, 0, 0, 0, 0, 3200, 480, 1600, 720, 800, 5, 12, 3, 12, 1, 15, 12, 6, 1, 4, 4, 4, 4, 4, 4, 4, 4, 2, 4, 450, 900, 1350, 1800, 2400 }, // 35
		{ 0, 11, 22, 33, 44, 55, 4, 4, 3, 2, 2, 30000, 2, 0, 0, 0, 0, 0, 3500, 540, 1750, 780, 875, 5, 15, 3, 15, 1, 15, 13, 100000, 1, 5, 5, 5, 5, 5, 5, 4, 4, 2, 4, 300, 600, 1200, 1800, 2400 }, // 36
		{ 0, 11, 22, 33, 44, 55, 3, 2, 1, 1, 1, 30000, 3, 0, 0, 0, 0, 0, 3500, 420, 1750, 600, 875, 1, 15, 3, 10, 5, 8, -1, 0, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 300, 900, 1500 }, // 37
		{ 0, 11, 22, 33, 44, 55, 2, 2, 2, 1, 1, 30000, 3, 0, 0, 0, 0, 0, 3600, 450, 1800, 660, 900, 13, 120000, 9, 5, -1, 0, -1, 0, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 300, 600, 900, 1500, 2100 }, // 38
		{ 0, 11, 22, 33, 44, 55, 4, 3, 2, 2, 1, 35000, 3, 0, 0, 0, 0, 0, 3800, 450, 1900, 660, 950, 0, 20, 2, 20, 4, 20, -1, 0, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 450, 900, 1500, 2100 }, // 39
		{ 0, 11, 22, 33, 44, 55, 3, 3, 3, 1, 2, 35000, 3, 0, 0, 0, 0, 0, 4000, 480, 2000, 720, 1000, 5, 15, 12, 8, 11, 8, 10, 12, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 300, 900, 1500, 2100 }, // 40
		{ 0, 11, 22, 33, 44, 55, 2, 2, 2, 2, 2, 40000, 3, 0, 0, 0, 0, 0, 4200, 510, 2100, 750, 1050, 1, 20, 3, 20, 13, 150000, -1, 0, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 300, 600, 1200, 1800, 2400 }, // 41
		{ 0, 11, 22, 33, 44, 55, 4, 4, 2, 2, 1, 40000, 3, 0, 0, 0, 0, 0, 4400, 510, 2200, 750, 1100, 5, 20, 9, 6, -1, 0, -1, 0, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 240, 600, 900, 1500, 2100, 2700 }, // 42
		{ 0, 11, 22, 33, 44, 55, 3, 3, 3, 2, 2, 45000, 3, 0, 0, 0, 0, 0, 4600, 540, 2300, 780, 1150, 0, 25, 1, 20, 2, 25, 3, 20, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 300, 900, 1500, 2100, 2700 }, // 43
		{ 0, 11, 22, 33, 44, 55, 4, 3, 3, 2, 2, 45000, 3, 0, 0, 0, 0, 0, 4800, 540, 2400, 780, 1200, 13, 200000, 8, 60, 7, 60, -1, 0, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 240, 600, 1200, 1800, 2400 }, // 44
		{ 0, 11, 22, 33, 44, 55, 4, 4, 3, 2, 2, 50000, 3, 0, 0, 0, 0, 0, 5000, 570, 2500, 840, 1250, 4, 30, 5, 25, 12, 10, -1, 0, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 240, 480, 900, 1500, 2100, 2700 }, // 45
		{ 0, 11, 22, 33, 44, 55, 5, 4, 3, 2, 2, 50000, 3, 0, 0, 0, 0, 0, 5500, 600, 2750, 900, 1375, 1, 30, 3, 30, 5, 30, 9, 8, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 200, 500, 900, 1300, 1800, 2400, 3000 }, // 46
		{ 0, 11, 22, 33, 44, 55, 5, 5, 4, 2, 2, 60000, 3, 0, 0, 0, 0, 0, 6000, 630, 3000, 900, 1500, 13, 200000, 10, 15, 11, 12, 12, 10, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 200, 450, 900, 1350, 1800, 2400, 3000 }, // 47
		{ 0, 11, 22, 33, 44, 55, 5, 5, 5, 3, 3, 60000, 3, 0, 0, 0, 0, 0, 8000, 720, 4000, 1080, 2000, 1, 40, 3, 40, 5, 40, 13, 400000, 1, 5, 5, 5, 5, 5, 5, 4, 4, 3, 4, 180, 420, 840, 1260, 1680, 2100, 2520, 3000 }, // 48
	};
}
