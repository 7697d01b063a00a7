/*
 * Upgrade marker for one plot slot of a GameLevel. It is either built for a slot and target level
 * or restored from four saved bytes. Each update reads the slot's sprite box, where box[0] picks a
 * cost row and box[1] the current level column, and fills the shared statusData with state, cost,
 * position and visibility. A click only records type as the active item and pauses the level.
 * upgrade() then charges world.score and raises the slot entity's level by one.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class PlotUpgrade extends SaveableState {

    private int                     slotIndex;
    private GameLevel               world;

    /**
     * desired level
     */
    private byte                    level;
    /**
     * Set to 1 by updateBlocked and never cleared in this class; it is saved and restored with the
     * other fields.
     */
    private byte                    blocked;

    // upgrade costs, indexed by the sprite box's plot kind and current level
    private static int[][] costs = new int[][] {
        {200, 300, 400, 500, 600},
        {400, 600, 800, 1000, 1200},
        {2000, 3000, 4000, 5000, 6000},
        {4000, 6000, 8000, 10000, 12000},
        {20000, 30000, 40000, 50000, 60000},
        {40000, 60000, 80000, 100000, 120000},
        {0, 300, 600, 1200, 5000, 0, 0, 0},
        {0, 150, 500, 1000, 12000},
        {0, 300, 800, 1500, 5000, 0, 0, 0}
    };

    /**
     * world, level and slotIndex must be assigned before updateBlocked, because it reads
     * world.entities[slotIndex] and level.
     */
    public PlotUpgrade(int _type, GameLevel _world, int _slotIndex, int _level_to_upgrade) {
        world = _world;
        type = _type;
        width = DeviceConfig.plotSize;
        height = DeviceConfig.plotSize;
        level = (byte) _level_to_upgrade;//requested level

        slotIndex = _slotIndex;
        blocked = 0;

        int[] box = world.getSpriteBox(slotIndex);
        left = box[2];
        top = box[3];

        updateBlocked();
        initStats();
    }

    /**
     * Reads fields in the order toBytes writes them, skipping the leading tag byte 4. blocked
     * comes from the saved data, not from updateBlocked.
     */
    public PlotUpgrade(GameLevel _world, byte[] _data) {
        super(_data);
        world = _world;
        stream.readByte();
        slotIndex = stream.readByte();
        level = (byte) stream.readByte();
        blocked = (byte) stream.readByte();
        stream = null;
        initStats();
    }

    /**
     * Restores only the saved fields; world and statusData stay null here.
     */
    public PlotUpgrade(byte[] _data) {
        super(_data);
        stream.readByte();
        slotIndex = stream.readByte();
        level = (byte) stream.readByte();
        blocked = (byte) stream.readByte();
        stream = null;
    }

    /**
     * statusData layout: [0] tag 4, [1] and [2] position, [3] state, [4] cost, [5] visible flag,
     * [6] 0 or 1 depending on whether box[1] is 0, [7] slot index.
     */
    private final void initStats() {
        statusData = new int[8];
        statusData[0] = 4;
        statusData[7] = slotIndex;
    }

    /**
     * An entity level above the target blocks the marker; for a Building, an equal level also
     * blocks. This matches upgrade(), which lets a Building rise only while its level is below the
     * target. Example: a Farm at level 2 with target 2 stays open, while a Building there would be
     * blocked.
     */
    private final void updateBlocked() {
        if (world.entities[slotIndex] instanceof UpgradeButton) {
            if ((((UpgradeButton) world.entities[slotIndex]).level) > level)
                blocked = 1;
        } else if (world.entities[slotIndex] instanceof Building) {
            if (((Building) world.entities[slotIndex]).level >= level)
                blocked = 1;
        } else if (world.entities[slotIndex] instanceof Workshop) {
            if ((((Workshop) world.entities[slotIndex]).level) > level)
                blocked = 1;
        } else if (world.entities[slotIndex] instanceof Farm) {
            if ((((Farm) world.entities[slotIndex]).level) > level)
                blocked = 1;
        }
    }

    @Override
    protected final void update(int ticks) {
        int[] box = world.getSpriteBox(slotIndex);
        // Level column 5 only sets state 3 and leaves cost, position and visibility as they were.
        if (box[1] == 5) {
            statusData[3] = 3;
        } else {
            // Example: box[0] 1 and box[1] 2 give a cost of 800. The state becomes 1 when score is
            // at least 800, else 0.
            statusData[4] = costs[box[0]][box[1]]; //compute cost
            statusData[3] = world.score >= statusData[4] ? 1 : 0;

            // At level column 0 the marker is placed at box[4] and box[5] minus the plot offsets;
            // otherwise it sits at left and top.
            if (box[1] == 0) {
                statusData[6] = 0;
                statusData[1] = box[4] - DeviceConfig.plotOffsetX;
                statusData[2] = box[5] - DeviceConfig.plotOffsetY;
            } else {
                statusData[6] = 1;
                statusData[1] = left;
                statusData[2] = top;
            }
            statusData[5] = 1;

            // Slot 4 must hold a Workshop, or the cast fails. A running session there hides the
            // marker.
            if ((slotIndex == 4) && ((Workshop) world.entities[4]).running)
                statusData[5] = 0;//hidden
            if (blocked == 1)
                statusData[5] = 0;//hidden
        }
    }

    @Override
    protected final byte[] toBytes() {
        return new byte[] { 4, (byte) slotIndex, level, blocked };
    }

    /**
     * Uses statusData[4] from the last update as the price. Example: a Farm at level 1 with target
     * 1 passes 1 <= 1, rises to 2 and pays the cost. updateBlocked then blocks the marker, since 2
     * > 1.
     */
    public final void upgrade() {
        if (world.score >= statusData[4]) {//can actually upgrade
            if (world.entities[slotIndex] instanceof Building) {
                if (((Building) world.entities[slotIndex]).level <= level - 1) {
                    ((Building) world.entities[slotIndex]).level++;
                    ((Building) world.entities[slotIndex]).progress = DeviceConfig.upgradeProgress;
                    world.score -= statusData[4];	//cost
                }
            } else if (world.entities[slotIndex] instanceof UpgradeButton) {
                if ((((UpgradeButton) world.entities[slotIndex]).level) <= level) {
                    ((UpgradeButton) world.entities[slotIndex]).level++;
                    ((UpgradeButton) world.entities[slotIndex]).frame = DeviceConfig.upgradeProgress;
                    world.score -= statusData[4];	//cost
                }
            } else if (world.entities[slotIndex] instanceof Farm) {
                if ((((Farm) world.entities[slotIndex]).level) <= level) {
                    ((Farm) world.entities[slotIndex]).level++;
                    ((Farm) world.entities[slotIndex]).progress = DeviceConfig.upgradeProgress;
                    world.score -= statusData[4];
                }
            } else if (world.entities[slotIndex] instanceof Workshop) {
                if ((((Workshop) world.entities[slotIndex]).level) <= level) {
                    ((Workshop) world.entities[slotIndex]).level++;
                    ((Workshop) world.entities[slotIndex]).progress = DeviceConfig.upgradeProgress;
                    world.score -= statusData[4];
                }
            }
        }//(score >= cost)
        updateBlocked();
    }

    @Override
    protected final void onClick() {
        // Clicks are ignored while slot 4's workshop runs, at state 0 (not affordable) and at
        // state 3.
        if ((slotIndex == 4) && ((Workshop) world.entities[4]).running)
            return;
        if ((statusData[3] == 0) || (statusData[3] == 3))
            return;
        if (world.score >= statusData[4]) {//can actually upgrade?
            boolean canUpgrade = false;
            int[] box = world.getSpriteBox(slotIndex);
            // Unlike update, this rereads the cost from costs, so a score change since the last
            // update is seen.
            if (box[1] >= 5) {//0...4
                canUpgrade = false;
            } else if (costs[box[0]][box[1]] <= world.score) {
                if ((world.entities[slotIndex] instanceof Building) && (((Building) world.entities[slotIndex]).level <= level - 1))
                    canUpgrade = true;
                if ((world.entities[slotIndex] instanceof UpgradeButton) && (((UpgradeButton) world.entities[slotIndex]).level <= level))
                    canUpgrade = true;
                if ((world.entities[slotIndex] instanceof Farm) && (((Farm) world.entities[slotIndex]).level <= level))
                    canUpgrade = true;
                if ((world.entities[slotIndex] instanceof Workshop) && (((Workshop) world.entities[slotIndex]).level <= level))
                    canUpgrade = true;
            }//if can upgrade
            // phaseTimer must be -1. The click then clears tutorialStep and hintHeight and pauses
            // the level without calling upgrade.
            if (canUpgrade && (world.phaseTimer == -1)) {
                GameScreen.activeItemIndex = type;
                world.tutorialStep = -1;
                world.hintHeight = -1;
                world.setPaused(true);
            }
        }
    }

    @Override
    protected final int[] getStatus() {
        return statusData;
    }

}
