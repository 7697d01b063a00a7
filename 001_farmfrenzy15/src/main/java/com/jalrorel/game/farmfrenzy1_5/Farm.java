/*
 * Farm building that stores ten kinds of goods. It keeps a count for each kind and a budget equal
 * to their total value, capped by a capacity that grows with level. Goods come in through hasRoom
 * and tryStore and leave through consume. getStatus packs level, counts, fill percent and progress
 * for display, and toBytes writes the saveable part.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class Farm extends SaveableState {
    public boolean affordable;
    public short[] counts;
    private GameLevel game;
    /**
     * Capacity for each level, indexed by level - 1, so level must be 1 to 5.
     */
    private static final int[] levelCosts = {120, 200, 400, 800, 2000};
    /**
     * Value of one unit of each of the ten kinds, added to or taken from budget.
     */
    private static final int[] itemValues = {5, 2, 20, 10, 60, 40, 10, 30, 80, 60};
    public int level;
    public int budget;
    private int timer;
    public int progress;

    public Farm(final GameLevel game, final byte[] initData) {
        super(initData);
        this.game = game;
        stream.readByte();
        level = stream.readByte();
        budget = stream.readInt();
        counts = stream.readShortArray();
        stream = null;
        reset();
    }

    public Farm(final GameLevel game, final int[] placement) {
        this.game = game;
        left = placement[0];
        // The stored top sits 20 below the placement; reset subtracts it again for the status
        // position.
        top = placement[1] + 20;
        width = 114;
        height = 70;
        level = 1;
        counts = new short[10];
        budget = 0;
        reset();
    }

    public Farm(final byte[] initData) {
        super(initData);
        stream.readByte();
        level = stream.readByte();
        budget = stream.readInt();
        final byte[] raw = stream.readByteArray();
        counts = new short[raw.length];
        for (int j = 0; j < raw.length; j++) {
            counts[j] = (short) raw[j];
        }
        stream = null;
    }

    private void reset() {
        affordable = true;
        statusData = new int[16];
        statusData[0] = 3;
        statusData[1] = left;
        statusData[2] = top - 20;
    }

    public final int consume(final int c, final int demand) {
        int available = counts[c];
        // Takes at most what is stored: with 3 units of kind 2 and a demand of 5, it returns 3 and
        // budget falls by 60.
        if (available > demand) {
            available = demand;
        }
        counts[c] -= available;
        budget -= itemValues[c] * available;
        return available;
    }

    @Override
    protected final void update(final int dt) {
        // The timer counts time since progress became non-zero and restarts whenever progress
        // reaches 0.
        if (progress == 0) {
            timer = 0;
            return;
        }
        progress = LevelRenderer.clampTowards(progress, 0, timer);
        timer += Constants.frameTime;
    }

    @Override
    protected final byte[] toBytes() {
        final ByteWriter writer = new ByteWriter(512);
        writer.writeByte((byte) 3);
        writer.writeByte((byte) level);
        writer.writeInt(budget);
        writer.writeShortArray(counts);
        return writer.toByteArray();
    }

    /**
     * Adds one unit and its value to budget only when hasRoom passes. That check may also shake
     * the screen.
     */
    public final boolean tryStore(final int index) {
        if (hasRoom(index)) {
            counts[index]++;
            budget += itemValues[index];
            return true;
        }
        return false;
    }

    public final boolean hasRoom(final int c) {
        // Strict less-than: at level 1 (capacity 120) with a budget of 115, a kind-0 unit worth 5
        // makes 120, which is refused.
        affordable = budget + itemValues[c] < levelCosts[level - 1];
        if (!affordable) {
            game.triggerShake(1);
        }
        return affordable;
    }

    public final int getYield(final int index) {
        // Integer arithmetic, e.g. 4 units of kind 4 at level 2 give 4*60*1000/200/35 = 34.
        return counts[index] * itemValues[index] * 1000 / levelCosts[level - 1] / 35;
    }

    @Override
    protected final void onClick() {
        if (game.entities[4] != null) {
            game.entities[4].onClick();
        } else {
            game.harvestCrops(level);
        }
    }

    @Override
    protected final int[] getStatus() {
        statusData[3] = level;
        for (int c = 0; c < 10; c++) {
            statusData[c + 4] = counts[c];
        }
        // Fill as a whole percent of capacity, e.g. a budget of 100 against 200 gives 50.
        statusData[14] = budget * 100 / levelCosts[level - 1];
        statusData[15] = progress;
        return statusData;
    }
}
