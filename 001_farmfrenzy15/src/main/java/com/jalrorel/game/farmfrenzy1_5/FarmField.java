package com.jalrorel.game.farmfrenzy1_5;

/**
 * The grass field: a 10 by 10 grid of grass amounts (0 none, up to FULL) that animals eat. A tap
 * inside it plants through the well (UpgradeButton in slot 2). right and bottom are the field's
 * extents, so animal coordinates run from 0 to them. Saved layout: tag byte 7, then the 100 cells.
 */
public final class FarmField extends SaveableState {
	private static final int FULL = 20;

	private GameLevel world;
	public int[][] grid = new int[10][10];
	public int cellWidth;
	public int cellHeight;
	public int right;
	public int bottom;
	/** Number of cells holding grass. */
	public int total;

	public FarmField(int type, GameLevel world, int[] pos) {
		this.type = type;
		this.world = world;
		left = pos[0];
		top = pos[1];
		initFields();
	}

	public FarmField(GameLevel world, byte[] data) {
		this(data);
		this.world = world;
		initFields();
	}

	public FarmField(byte[] data) {
		super(data);
		stream.readByte();
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				grid[i][j] = stream.readByte();
		stream = null;
	}

	private void initFields() {
		cellWidth = Constants.cellW;
		cellHeight = GameScreen.variant == 1 ? Constants.cellHeightAlt : Constants.cellHeight;
		right = cellWidth * 10;
		bottom = cellHeight * 10;
		width = right;
		height = bottom;
		statusData = new int[] { 7, left, top };
		countCells();
	}

	private void countCells() {
		int n = 0;
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				if (grid[i][j] > 0)
					n++;
		total = n;
	}

	/**
	 * Plants the cell under the field point (x, y) and its eight neighbours; a point outside the
	 * field plants nothing.
	 */
	public final void selectCells(int x, int y) {
		if (x < 0 || y < 0 || x >= right || y >= bottom)
			return;
		int cx = x / cellWidth;
		int cy = y / cellHeight;
		for (int i = cx - 1; i <= cx + 1; i++)
			for (int j = cy - 1; j <= cy + 1; j++)
				if (i >= 0 && j >= 0 && i < 10 && j < 10)
					grid[i][j] = FULL;
		countCells();
	}

	@Override
	public final boolean onTouch(int x, int y) {
		if (x < left || y < top || x >= left + right || y >= top + bottom)
			return false;
		((UpgradeButton) world.entities[2]).onPressed(x - left, y - top);
		return true;
	}

	@Override
	protected final void update(int dt) {
		countCells();
	}

	@Override
	protected final void onClick() {
	}

	@Override
	protected final byte[] toBytes() {
		ByteWriter w = new ByteWriter(128);
		w.writeByte((byte) 7);
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				w.writeByte((byte) grid[i][j]);
		return w.toByteArray();
	}

	@Override
	protected final int[] getStatus() {
		return statusData;
	}
}
