package com.jalrorel.game.farmfrenzy1_5;

/**
 * The buy bar in the top left: five buttons, slotSpacing apart, for animal kinds 0 to 2 and the
 * helper kinds 3 and 4. A button is lit while the score covers its price. statusData: [0] 8 tag,
 * [1], [2] position, [3..7] 1 when that button can be bought. Saved layout: tag byte 8.
 */
public final class UnlockMenu extends SaveableState {
	// Prices per unit kind; the second row applies while activeBonus[2] is set.
	private static final int[][] prices = { { 100, 1000, 10000, 500, 1000 }, { 50, 500, 5000, 250, 500 } };

	private GameLevel world;

	public UnlockMenu(int type, GameLevel world) {
		this.type = type;
		this.world = world;
		initFields();
	}

	public UnlockMenu(GameLevel world, byte[] data) {
		this(data);
		this.world = world;
		initFields();
	}

	public UnlockMenu(byte[] data) {
		super(data);
		stream.readByte();
		stream = null;
	}

	private void initFields() {
		left = 0;
		top = 0;
		width = Constants.slotSpacing * 5;
		height = Constants.slotSpacing;
		statusData = new int[8];
		statusData[0] = 8;
	}

	public final int priceOf(int k) {
		return prices[GameScreen.activeBonus[2] != 0 ? 1 : 0][k];
	}

	@Override
	public final boolean onTouch(int x, int y) {
		if (x < left || y < top || x >= left + width || y >= top + height)
			return false;
		int k = (x - left) / Constants.slotSpacing;
		int price = priceOf(k);
		if (world.score >= price && world.addEntity(k)) {
			world.score -= price;
			world.queueEvent(new int[] { 0, price });
			GameLevel.playSfx(7);
			world.touchActive = false;
		} else if (world.score < price) {
			// not enough coins: the game offers Market's small coin pack (message panel type 1)
			GameScreen.bonusCount = 500;
			GameScreen.choiceMade = 1;
			GameScreen.isPaused = true;
		}
		return true;
	}

	@Override
	protected final void update(int dt) {
	}

	@Override
	protected final void onClick() {
	}

	@Override
	protected final byte[] toBytes() {
		return new byte[] { 8 };
	}

	@Override
	protected final int[] getStatus() {
		statusData[1] = left;
		statusData[2] = top;
		for (int k = 0; k < 5; k++)
			statusData[k + 3] = world.score >= priceOf(k) ? 1 : 0;
		return statusData;
	}
}
