package com.jalrorel.game.farmfrenzy1_5;

/**
 * The device profile's values for the workshop (its panel and buttons, relative to the centred
 * panel's top-left) and the upgrade offers. They stand beside Constants for the same 800x480
 * landscape screen; the panel matches Constants.workshopPanelW x workshopPanelH.
 */
public final class DeviceConfig {

	public static final int panelWidth = Constants.workshopPanelW, panelHeight = Constants.workshopPanelH;
	public static final int workshopWidth = 120, workshopHeight = 100;    // the workshop on the field
	public static final int plotSize = 64, plotOffsetX = 32, plotOffsetY = 32; // upgrade offer sign
	public static final int upgradeProgress = Constants.hiddenOffset;    // fall-in height after an upgrade
	public static final int progressStep = Constants.frameTime;
	public static final int bonusOffset = 5;                             // run bar lift at level 7

	// goods grid: five rows of two buttons (add one / add all) over Constants' goods rows
	public static final int gridOffsetX = 0, gridOffsetY = 10, gridTopMargin = Constants.slotY0 - 10;
	public static final int rowHeight = Constants.slotStepY, slotButtonHeight = 46;
	public static final int leftColumnX = Constants.slotX, leftButtonWidth = 80;
	public static final int rightColumnX = Constants.slotX + 80, rightButtonWidth = 200;
	// back and complete
	public static final int bottomButtonInset = 60, bottomButtonHeight = Constants.cardH;
	public static final int backButtonX = 20, backButtonWidth = Constants.cardW;
	public static final int confirmButtonX = 420, confirmButtonWidth = Constants.cardW;
	// the two tabs, clear and the two page arrows
	public static final int tabX = 340, firstTabY = 30, secondTabY = 80, tabWidth = 110, tabHeight = 44;
	public static final int smallButtonSize = 40, clearButtonX = 470, clearButtonY = 30;
	public static final int pageButtonX = 286, firstPageButtonY = 70, secondPageButtonY = 276;
}
