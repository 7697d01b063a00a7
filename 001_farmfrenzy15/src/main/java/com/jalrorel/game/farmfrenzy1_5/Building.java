package com.jalrorel.game.farmfrenzy1_5;

/**
 * Workshop building on one of the level's six plots. Level 0 is the empty plot, which its
 * PlotUpgrade builds; a built, idle building takes one good from the store on a tap and drops its
 * own product when the work is done. Saved layout: tag byte 0, slot, kind, level, busy, timer int.
 */
public final class Building extends SaveableState {
	// Store item each kind works on: eggs, then its own product, wool, milk in the same way.
	private static final int[] inputs = { 6, 0, 7, 2, 8, 4 };
	// Work time in ms, indexed by level - 1.
	private static final int[] workTimes = { 10000, 8000, 6000, 4500, 3000 };
	private static final int SIZE = 80;

	private GameLevel world;
	/** Plot position 0..5: anchor, cost row and background piece. */
	public int slotIndex;
	private int kind;
	public int level;
	/** 1 while a good is being worked on. */
	public int busy;
	private int timer;
	/** Drop-in offset after an upgrade, run down to 0. */
	public int progress;
	private int progressTime;
	/** Offsets from left/top: bar x, y, size, offer sign x, y, empty-plot label x, y. */
	public int[] bounds;

	public Building(int type, GameLevel world, int slot, int code) {
		this.type = type;
		this.world = world;
		slotIndex = slot;
		kind = code / 10;
		level = 0;
		busy = 0;
		left = GameLevel.anchors[slot][0];
		top = GameLevel.anchors[slot][1];
		initFields();
	}

	public Building(GameLevel world, byte[] data) {
		this(data);
		this.world = world;
		initFields();
	}

	public Building(byte[] data) {
		super(data);
		stream.readByte();
		slotIndex = stream.readByte();
		kind = stream.readByte();
		level = stream.readByte();
		busy = stream.readByte();
		timer = stream.readInt();
		stream = null;
	}

	private void initFields() {
		width = SIZE;
		height = SIZE;
		// The offer sign sits on the top-right corner; its price label is drawn over the sign's own
		// touch box, which is where an empty plot is bought too.
		int half = DeviceConfig.plotSize >> 1;
		bounds = new int[] { -14, 20, SIZE, SIZE - half, -half, SIZE - half + DeviceConfig.plotOffsetX, DeviceConfig.plotOffsetY - half };
		statusData = new int[11];
		statusData[0] = 0;
	}

	@Override
	protected final void update(int dt) {
		if (progress != 0) {
			progress = LevelRenderer.clampTowards(progress, 0, progressTime);
			progressTime += Constants.frameTime;
		} else {
			progressTime = 0;
		}
		if (busy != 0 && level > 0) {
			timer += dt;
			if (timer >= workTimes[level - 1]) {
				// The product drops beside the building, on the field's side.
				int x = left < (GameScreen.screenWidth >> 1) ? left + SIZE : left - Constants.productWidth;
				world.spawnAttacker(kind, x, top + (SIZE >> 1));
				GameLevel.playSfx(16);
				busy = 0;
				timer = 0;
			}
		}
	}

	@Override
	protected final void onClick() {
		if (level == 0 || busy != 0)
			return;
		if (((Farm) world.entities[0]).consume(inputs[kind], 1) == 1) {
			busy = 1;
			timer = 0;
		}
	}

	@Override
	protected final byte[] toBytes() {
		ByteWriter w = new ByteWriter(64);
		w.writeByte((byte) 0);
		w.writeByte((byte) slotIndex);
		w.writeByte((byte) kind);
		w.writeByte((byte) level);
		w.writeByte((byte) busy);
		w.writeInt(timer);
		return w.toByteArray();
	}

	@Override
	protected final int[] getStatus() {
		statusData[1] = left;
		statusData[2] = top;
		statusData[3] = kind * (Constants.levelId >= 12 && Constants.levelId != 13 ? 31 : 21);
		statusData[4] = left + bounds[0];
		statusData[5] = top + bounds[1];
		statusData[6] = level;
		statusData[7] = level > 0 ? timer * 100 / workTimes[level - 1] : 0;
		statusData[8] = busy;
		statusData[9] = slotIndex;
		statusData[10] = progress;
		return statusData;
	}
}
