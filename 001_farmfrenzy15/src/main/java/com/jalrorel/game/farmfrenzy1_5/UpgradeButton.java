/*
 * A board button whose behaviour depends on level. Below 5, the player buys a 3000 ms activation,
 * and then each press spends part of a 3000 charge to plant at the touched point. From level 5 on,
 * clicking toggles an automatic mode that spends the level's cost each second to plant at a random
 * field spot. getStatus packs the level, charge, cost, active flag and animation frame for
 * drawing, and the byte stream saves the level, flags and timer.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class UpgradeButton extends SaveableState {
	/**
	 * Indexed by level - 1, so level must be 1 to 7. Level 1 costs 19.
	 */
	private static int[] upgradeCosts = { 5 * 3 + 4, 17, 15, 14, 7, 3, 0 };
	/**
	 * The charge each press uses below level 5. At level 1 a full 3000 gives five presses (3000 /
	 * 600).
	 */
	private static int[] refillRates = { 300 * 2, 110 * 4, 300, 200, 7, 3, 0 };
	
	private GameLevel board;
	public int frame;
	
	public int level;
	
	private boolean active;
	private boolean enabled;

	public int timer;
	private int animTime;
	
	public UpgradeButton(int base, GameLevel board, int[] pos, int startLevel) {
		this.board = board;
		type = 2;
		left = pos[0];
		top = pos[1];
		this.level = 1;
		// A startLevel of -1 keeps the default level 1.
		if (startLevel != -1) this.level = startLevel;
		active = false;
		enabled = true;
		// Starts fully charged, so presses work before the first purchase.
		timer = 3000;
		
		initSprite();
	}
	
	public UpgradeButton(GameLevel board, byte b[]) {
		super(b);
		this.board = board;
		// Skips the type byte (5) written by toBytes.
		stream.readByte();
		
		this.level = stream.readByte();
		active = stream.readBoolean();
		enabled = stream.readBoolean();
		timer = stream.readInt();
		stream = null;
		
		initSprite();
	}
	
	public UpgradeButton(byte b[]) {
		super(b);
		stream.readByte();
		
		level = stream.readByte();
		active = stream.readBoolean();
		enabled = stream.readBoolean();
		timer = stream.readInt();
		stream = null;
	}
	
	private void initSprite() {
		statusData = new int[10];
		
		statusData[0] = 5;
		statusData[1] = left;
		statusData[2] = top;
		statusData[3] = left + Constants.buttonLabelX;
		statusData[4] = top + Constants.buttonLabelY;
		
		width = Constants.buttonWidth;
		height = Constants.buttonHeight;
	}

	@Override
	protected final void update(int timePassed) {
		if (frame != 0) {
			// Eases frame toward 0, with a step that grows each update until the frame reaches 0.
			frame = LevelRenderer.clampTowards(frame, 0, animTime);
			animTime += Constants.animStep;
		} else {
			animTime = 0;
		}
		
		if (level >= 5) {
			active = enabled;
			if (enabled) {
				timer += timePassed;
				if (timer > 1000) {
					// Once a second, while enabled, pays the cost and plants at a random spot. If
					// the score is too low, the automatic mode switches itself off instead.
					if (board.score >= upgradeCosts[level - 1]) {
						board.score -= upgradeCosts[level - 1];
						board.queueEvent(new int[]{0, upgradeCosts[level - 1]});
						int tx = GameScreen.random(Constants.fieldWidth);
						int ty = GameScreen.random(Constants.fieldHeight);
						
						board.plantAt(tx, ty);
					} else {
						enabled = false;
					}
					timer = 0;
				}
			}
		} else {
			if (active) {
				timer += timePassed;
			// An activation lasts 3000 ms. When it ends, the timer is set to 3000, which becomes
			// the charge that onPressed spends.
			if (timer > 3000) {
				active = false;
				timer = 3000;
			}
		}
		}
	}
	
	public final void onPressed(int x, int y) {
		if (level < 5 && board.touchActive) {
			// At level 2 each press takes 440, so six presses leave 360 and a seventh clamps the
			// charge to 0. With no charge left and the button inactive, a press shakes instead.
			if (!active && timer > 0) {
				timer -= refillRates[level - 1];
				if (timer < 0) timer = 0;
				
				board.plantAt(x, y);
			} else if (!active) {
				board.triggerShake(0);
			}
		}
	}
	
	@Override
	protected final byte[] toBytes() {
		ByteWriter stream = new ByteWriter(512);
		
		stream.writeByte((byte)5);
		stream.writeByte((byte)level);
		stream.writeBoolean(active);
		stream.writeBoolean(enabled);
		stream.writeInt(timer);
		
		return stream.toByteArray();
	}
	
	@Override
	public final boolean onTouch(int x, int y) {
		// On level 12 the hit area is moved by 40 and 50 pixels.
		final int offsetX = (Constants.levelId == 12) ? 40 : 0;
		final int offsetY = (Constants.levelId == 12) ? 50 : 0;
		
		if (LevelRenderer.hitTestTouch(x, y, new int[] { offsetX + left, offsetY + top, width, height })) {
			onClick();
			return true;
		}
		
		return false;
	}
	
	@Override
	protected final void onClick() {
		if (level >= 5) {
			enabled = !enabled;
			if (board.score < upgradeCosts[level - 1]) enabled = false;
		} else {
			// A purchase needs the button inactive, the charge used up to exactly 0, and enough
			// score.
			if (!active && timer == 0 && board.score >= upgradeCosts[level - 1]) {
				board.score -= upgradeCosts[level - 1];
				active = true;
				timer = 0;
				
				GameLevel.playSfx(4);
			}
		}
	}
	
	@Override
	protected final int[] getStatus() {
		statusData[5] = level;
		// timer / 30 maps the range 0 to 3000 onto 0 to 100.
		statusData[6] = timer / 30;

		if (timer == 0) {
			statusData[7] = upgradeCosts[level - 1];
		} else {
			statusData[7] = 0;
		}
		
		statusData[8] = active ? 1 : 0;
		
		// In automatic mode the charge always shows 0 and the cost is always shown.
		if (level >= 5) {
			statusData[6] = 0;
			statusData[7] = upgradeCosts[level - 1];
		}
		
		statusData[9] = frame;
		
		return statusData;
	}
}
