/*
 * A product item on the game board that adds up elapsed time, is marked collected when clicked,
 * and saves or restores its stage, growth time and two flags through a byte stream. Only the
 * constructors that take a board build the status array that update and getStatus use.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class AnimalProduct extends SaveableState {
	private GameLevel board;
	public int stage;
	private int growth;
	
	public boolean collected;
	
	public boolean pending;
	
	public AnimalProduct(GameLevel board, int base, int stage, int[] pos) {
		this.board = board;
		type = base;
		left = pos[0];
		top = pos[1];
		width = Constants.productWidth;
		height = Constants.productHeight;
		this.stage = stage;
		growth = 0;
		collected = false;
		pending = false;
		
		initSprite();
	}
	
	public AnimalProduct(GameLevel board, byte b[]) {
		super(b);
		this.board = board;
		
		// Skips the type byte (2) that toBytes writes first. The reads must stay in the same order
		// as the writes in toBytes.
		stream.readByte();
		stage = stream.readByte();
		growth = stream.readInt();
		collected = stream.readBoolean();
		pending = stream.readBoolean();
		stream = null;
		
		initSprite();
	}
	
	public AnimalProduct(byte b[]) {
		super(b);
		
		stream.readByte();
		stage = stream.readByte();
		growth = stream.readInt();
		collected = stream.readBoolean();
		pending = stream.readBoolean();
		stream = null;
	}
	
	private void initSprite() {
		statusData = new int[5];
		
		statusData[0] = 2;
		statusData[1] = left;
		statusData[2] = top;
		statusData[3] = stage;
	}

	@Override
	protected final void update(int elapsed) {
		growth += elapsed;
		// After more than 5000 ms the status entry at index 4 is set to 1. isReady uses a later
		// limit of 8000 ms, so at 6000 ms the status flag is on but isReady is still false.
		if (growth > 5000) statusData[4] = 1; 
	}
	@Override
	protected final byte[] toBytes() {
		ByteWriter stream = new ByteWriter(512);
		
		stream.writeByte((byte)2);
		stream.writeByte((byte)stage);
		stream.writeInt(growth);
		stream.writeBoolean(collected);
		stream.writeBoolean(pending);
		
		return stream.toByteArray();
	}
	@Override
	protected final boolean isReady() {
		return growth > 8000;
	}
	
	public final int[] getSpriteRect() {
		int[] out = new int[7];
		
		out[4] = type;
		// Board coordinates become screen coordinates by subtracting the camera offset, and the
		// vertical position is also moved down 25 pixels.
		out[0] = left - board.cameraOffset[0];
		out[1] = top + 25 - board.cameraOffset[1];
		out[2] = 30;
		out[3] = 3;
		out[5] = 0;
		out[6] = stage;
		
		return out;
	}
	
	@Override
	protected final void onClick() {
		collected = true;
	}
	
	@Override
	protected final int[] getStatus() {
		return statusData;
	}
}
