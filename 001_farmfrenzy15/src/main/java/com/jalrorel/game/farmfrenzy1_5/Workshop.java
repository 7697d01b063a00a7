/*
 * Workshop building that runs timed sessions which turn selected farm items into score. onClick
 * opens a dialog: it sets statusData[4] to 1, builds an empty selection sized by level and pauses
 * the level. onTouch2 moves items from the inventory into selection slots, switches tabs and
 * pages, and on Complete consumes the items and starts a session. update then advances the session
 * and adds pendingReward to game.score once elapsed passes duration. onTouch2 relies on onClick
 * having built selection, inventory and counts.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class Workshop extends SaveableState {

    /**
     * level of the building
     */
    public int level;
    private GameLevel game;

    //workshop
    public int mode; //selected tab, 0 or 1
    /**
     * Page flag for tab 0; when it is 1, the grid shows inventory rows from the sixth on.
     */
    public int ready;
    public int progress;
    /**
     * Rows of [item id, remaining count, price, tab] in ascending id order, so tab-0 items (ids
     * below 10) come before tab-1 items.
     */
    public int[][] inventory;
    private int[] counts;
    /**
     * Rows of [item id or -1 for empty, count, count as a percent of the item's stack limit].
     */
    public int[][] selection;
    private int[] origin;
    /**
     * Rectangles of [x, y, width, height]: 0 to 9 form the 5-by-2 item grid, 10 is Back, 11
     * Complete, 12 and 13 the tabs, 14 Clear, and 15 and 16 the page buttons.
     */
    public int[][] buttons = new int[17][4];
    /**
     * session state and its elapsed time
     */
    public boolean running = false;
    private int elapsed = 0;

    private int frame;//for progress updating

    // price per item, added to the reward
    private static final int[] buildCosts = new int[] {
            20, 80, 200, 800, 2000, 8000,
            10, 100, 1000,
            100, 50, 500, 5000 };
     private static final int[] timeLimits = new int[] { 20000, 18000, 16000, 10000, 5000, 3000, 3000 };//session duration per level
    /**
     * Slot counts indexed by level - 1: level 1 gets 2 slots and level 4 gets 7. Like timeLimits,
     * this needs level to stay between 1 and 7.
     */
    private static final int[] slotSizes = new int[] { 2, 3, 5, 7, 9, 9, 9 };
    private static final int[] maxCounts = new int[] { 10, 15, 5, 10, 5, 10, 5, 3, 2, 1, 5, 2, 1 };//stack limit per item

    private int duration;//length of the current session

    /**
     * Sum of price times count over the current selection. rebuildInventory recomputes it, and it
     * is paid out when a session ends.
     */
    public int pendingReward;

    /**
     * type is set to 4 whatever _type is, and the session length starts at timeLimits[0].
     */
    public Workshop(int _type, GameLevel _world, int[] _entityBox, int _level) {//upper-left corner
        game = _world;
        type = 4;
        left = _entityBox[0];
        top = _entityBox[1];
        width = DeviceConfig.workshopWidth;
        height = DeviceConfig.workshopHeight;

        level = 1;//level,default
        if(_level != -1) level = _level;
        pendingReward = 0;

        duration = timeLimits[0];

        initLayout();
    }

    /**
     * Reads fields in toBytes order after skipping the tag byte. Without a GameLevel it skips
     * initLayout, so statusData stays unset.
     */
    public Workshop(byte[] _data) {
        super(_data);
        stream.readByte();//type byte
        level = stream.readByte();
        running = stream.readBoolean();
        elapsed = stream.readInt();//restored ellapsed time
        duration = stream.readInt();//durtation time
        pendingReward = stream.readInt();
        stream = null;
    }

    public Workshop(GameLevel _world, byte[] _data) {
        super(_data);
        game = _world;
        stream.readByte();//type byte
        level = stream.readByte();
        running = stream.readBoolean();
        elapsed = stream.readInt();//restored ellapsed time
        duration = stream.readInt();
        pendingReward = stream.readInt();
        stream = null;
        initLayout();
    }

    /**
     * coreX and coreY center the panel; for example, a screen width of 480 and a panel width of
     * 400 give 40. The grid index is row * 2 + column, so even indexes are left buttons and odd
     * ones right. The seven fixed buttons then fill indexes 10 to 16.
     */
    private final void initLayout() {
        statusData = new int[9];
        statusData[0] = 6;
        statusData[1] = left;
        statusData[2] = top;
        final int coreX = (GameScreen.screenWidth - DeviceConfig.panelWidth) >> 1;
        final int coreY = (GameScreen.screenHeight - DeviceConfig.panelHeight) >> 1;
        origin = new int[] { coreX + DeviceConfig.gridOffsetX, coreX + DeviceConfig.gridOffsetY };
        /*Core objects*/
        int idx = 0;
        for(int r1 = 0; r1 < 5; r1++) {
            for(int c1 = 0; c1 < 2; c1++) {
                buttons[idx][0] = origin[0] + (c1 == 0 ? DeviceConfig.leftColumnX : DeviceConfig.rightColumnX);
                buttons[idx][1] = coreY + r1 * DeviceConfig.rowHeight + DeviceConfig.gridOffsetY + DeviceConfig.gridTopMargin;
                buttons[idx][2] = c1 == 0 ? DeviceConfig.leftButtonWidth : DeviceConfig.rightButtonWidth;
                buttons[idx][3] = DeviceConfig.slotButtonHeight;
                idx++;
            }//c1
        }//r1
        final int btnY = coreY + DeviceConfig.panelHeight - DeviceConfig.bottomButtonInset;
        buttons[idx++] = new int[] { coreX + DeviceConfig.backButtonX, btnY, DeviceConfig.backButtonWidth, DeviceConfig.bottomButtonHeight };
        buttons[idx++] = new int[] { coreX + DeviceConfig.confirmButtonX, btnY, DeviceConfig.confirmButtonWidth, DeviceConfig.bottomButtonHeight };

        buttons[idx++] = new int[] { coreX + DeviceConfig.tabX, coreY + DeviceConfig.firstTabY, DeviceConfig.tabWidth, DeviceConfig.tabHeight };
        buttons[idx++] = new int[] { coreX + DeviceConfig.tabX, coreY + DeviceConfig.secondTabY, DeviceConfig.tabWidth, DeviceConfig.tabHeight };
        buttons[idx++] = new int[] { coreX + DeviceConfig.clearButtonX, coreY + DeviceConfig.clearButtonY, DeviceConfig.smallButtonSize, DeviceConfig.smallButtonSize };
        buttons[idx++] = new int[] { coreX + DeviceConfig.pageButtonX, coreY + DeviceConfig.firstPageButtonY, DeviceConfig.smallButtonSize, DeviceConfig.smallButtonSize };
        buttons[idx++] = new int[] { coreX + DeviceConfig.pageButtonX, coreY + DeviceConfig.secondPageButtonY, DeviceConfig.smallButtonSize, DeviceConfig.smallButtonSize };
        mode = 0;
        ready = 0;
    }

    /**
     * Subtracts each selected count from game.countUnits() and adds price times count to
     * pendingReward. For example, 4 of item 3 (price 800, limit 10) adds 3200 and gives a percent
     * of 40. Every id whose remaining count is not zero then becomes an inventory row.
     */
    private final void rebuildInventory() {
        int[] deductTable = game.countUnits();
        pendingReward = 0;
        //first - selection collider pass
        for(int si = 0; si < selection.length; si++) {
            if(selection[si][0] != -1) {
                deductTable[selection[si][0]] -= selection[si][1];
                pendingReward += buildCosts[selection[si][0]] * selection[si][1];//cost* number
                selection[si][2] = selection[si][1] * 100 / maxCounts[selection[si][0]];//percents
            }
        }
        //second - inventory fill
        int cnt = 0;//total number of inventory slots occupied
        inventory = new int[13][4];
        for(int ii = 0; ii < deductTable.length; ii++) {
            if(deductTable[ii] != 0) {//показываем если даже на 1
                inventory[cnt][0] = ii;
                inventory[cnt][1] = deductTable[ii];
                inventory[cnt][2] = buildCosts[ii];
                inventory[cnt][3] = (ii < 10) ? 0 : 1;//tab of the item
                cnt++;
            }
        }
        counts = new int[2];
        for(int ci = 0; ci < cnt; ci++) {
            counts[inventory[ci][3]]++;
        }//counter for each tab

        // Once all 13 item ids are listed at the same time, value 12 is added to game.game,
        // provided it is absent and levelDone[12] is 0.
        if(!game.game.contains(12) && GameScreen.levelDone[12] == 0 && (counts[0] + counts[1]) == 13)
            game.game.addValue(12);
    }

    @Override
    protected final void update(int ticks) {
        // progress eases toward 0 with a step that grows by progressStep each tick, so it speeds
        // up. frame resets once progress reaches 0.
        if(progress != 0) {
            progress = LevelRenderer.clampTowards(progress, 0, frame);
            frame += DeviceConfig.progressStep;
        } else frame = 0;
        /*session logic*/
        if(running) {
            elapsed += ticks;

            // The session ends on the first update where elapsed exceeds duration, such as past
            // 20000 at level 1. The reward is paid once and then cleared.
            if(elapsed > duration) {
                game.score += pendingReward;
                pendingReward = 0;
                running = false;
            }
        }//running
    }

    public final void onTouch2(int px, int py) {
        for(int i = 0; i < buttons.length; i++) {
            final int[] b = buttons[i];
            // The hit test is inclusive and widened by one on the left and top, so x runs from
            // b[0] - 1 to b[0] + b[2].
            final boolean hit = px <= b[0] + b[2] && py <= b[1] + b[3] && b[0] <= px + 1 && b[1] <= py + 1;
            if(hit) {
                // Complete needs a positive reward. Items below 10 are consumed from the Farm at
                // entity 0, and others through removeUnits with id - 10. Item 9 also sets
                // game.scored.
                if(i == 11 && pendingReward > 0) {//"Complete"
                    for(int s = 0; s < selection.length; s++) {
                        if(selection[s][0] != -1) {
                            if(selection[s][0] == 9) game.scored = true;
                            if(selection[s][0] < 10) ((Farm)(game.entities[0])).consume(selection[s][0], selection[s][1]);
                            else game.removeUnits(selection[s][0] - 10, selection[s][1]);
                        }//not empty
                    }//s
                    // The duration is fixed from the level when the session starts, so a later
                    // level change does not alter a running session.
                    duration = timeLimits[level - 1];//level-dependent time
                    running = true;
                    elapsed = 0;

                    game.tutorialActive = false;
                    game.setPaused(false);
                    statusData[4] = 0;//return to "game"
                    GameLevel.playSfx(13);
                    return;
                }else if(i== 10){//Back
                    game.tutorialActive = false;
                    game.setPaused(false);
                    statusData[4] = 0;
                    return;
                }
                if(i == 12) {
                    mode = 0;
                    ready = 0;
                }
                if(i == 13) {
                    mode = 1;
                    ready = 0;
                }
                if(i == 15) ready = 0;
                // The second page opens only on tab 0 with more than five items, since a page
                // shows five rows.
                if(i == 16 && counts[0] > 5 && mode == 0) ready = 1;
                // Clear acts only when pendingReward is non-zero, and it rebuilds an empty
                // selection of the level's size.
                if(i == 14 && pendingReward != 0) {//Clear
                    selection = new int[slotSizes[level - 1]][3];//[size][3entry]
                    for(int s1 = 0; s1 < selection.length; s1++) {
                        selection[s1][0] = -1;
                    }
                    rebuildInventory();
                    GameLevel.playSfx(17);
                }
                int offset;	//modes offset
                // Tab-1 rows start after the tab-0 rows; page 2 of tab 0 starts at row 5.
                offset = (mode == 1) ? counts[0] : 0;

                if(ready == 1) offset = 5;
                // i >> 1 picks the grid row; the left button adds one item, the right the whole
                // stack. i = 7 adds all of row 3. The second page shows tab-0 rows from the sixth.
                final int col = i >> 1;
                // Here col holds the grid row and row holds the column, 0 for left and 1 for
                // right.
                final int row = i - (col << 1);
                // Only grid buttons that show a listed item act. Example: on tab 0, page 2, with
                // counts[0] at 7, i = 2 maps to inventory row 6. i = 4 gives 7 > 7, which is
                // false, so it is ignored.
                if(counts[mode] > (ready == 1 ? offset : 0) + col && i < 10) {
                    final int index = offset + col;
                    final int type = inventory[index][0];
                    int units = inventory[index][1];//number of items overall
                    if(row == 0) units = 1;//override
                    // Fills a partial slot of the same type first, then the first empty slot, and
                    // stops when neither exists, dropping the rest. Example at level 1, which has
                    // 2 slots: 7 of an item with limit 5 puts 5 in slot 0 and 2 in slot 1.
                    do {
                        //try a partial stack of the same type first
                        int dest;//target, where to add
                        for(dest = 0; dest < selection.length; dest++) {
                            if(type == selection[dest][0] && (selection[dest][1] < maxCounts[type])) {//same type, could accomodate
                                break;
                            }
                        }
                        if(dest == selection.length) {//cannot find prev - need to find next empty
                            for(dest = 0; dest < selection.length; dest++) {
                                if(selection[dest][0] == -1) {//empty
                                    break;
                                }//if
                            }//for2
                        }
                        if(dest == selection.length) break;//no room left

                        selection[dest][0] = type;//assign the slot
                        final int accomodate = maxCounts[type] - selection[dest][1];//could accomodate max of N units of THIS selected type here
                        if(accomodate >= units) {
                            selection[dest][1] += units;//accomodate
                            units = 0;
                        } else {
                            selection[dest][1] += accomodate;
                            units -= accomodate;
                        }
                        GameLevel.playSfx(2);
                    } while(units != 0);
                    rebuildInventory();
                    // Returns to page 1 when tab 0 no longer has more than five entries.
                    if(counts[0] <= 5) ready = 0;
                }
            }//inrange
        }//for all buttons
    }

    @Override
    protected final int[] getStatus() {
        // Returns the shared statusData array refreshed with level, progress, and a visible flag
        // that is 1 only while idle.
        statusData[3] = level;
        statusData[5] = running ? 0 : 1;//hidden=not running
        statusData[8] = progress;
        return statusData;
    }

    @Override
    protected final byte[] toBytes() {
        // The field order here must match both byte constructors, which skip the leading tag.
        ByteWriter stream = new ByteWriter(512);
        stream.writeByte((byte) 6);
        stream.writeByte((byte) level);
        stream.writeBoolean(running);
        stream.writeInt(elapsed);
        stream.writeInt(duration);
        stream.writeInt(pendingReward);
        return stream.toByteArray();
    }

    /**
     * Returns null when idle; otherwise returns {percent, stage, half, bonus}. Percent counts up
     * over the first half of duration and down over the second. Example: level 2 with duration
     * 18000 gives 50, stage 2, half 0 at elapsed 4500, and 50, stage 3, half 1 at elapsed 13500.
     */
    public final int[] getProgressInfo() {
        int[] info = null; /* {done,idx,isAfter,rew} */

        if(running) {// == true
            info = new int[4];

            int over = 0;
            // over depends on levelId: 26 for 12, 20 for 9, 10 for 6 and 10, 15 for 11, and 0
            // otherwise. It only feeds the level 7 bonus.
            switch (Constants.levelId) {
                case 12:
                    over = 20 + 3 + 3;
                    break;

                case 9:
                    over = 20;
                    break;
                case 6:
                    over = 10;
                    break;
                case 10:
                    over = 10;
                    break;

                case 11:
                    over = 15;
                    break;
            }

            if((duration >> 1) > elapsed) {
                info[1] = ((level - 1) << 1);
                info[0] = elapsed * 100 / (duration >> 1);
                info[2] = 0;//before
                if(level == 7) info[3] = over + -DeviceConfig.bonusOffset;
                // At level 6 on levelId 12 the bonus becomes 2, because info[3] starts at 0.
                if(level == 6 && Constants.levelId == 12) info[3] += 2;
            } else {
                info[1] = ((level - 1) << 1) + 1;
                info[0] = 100 - (elapsed - (duration >> 1)) * 100 / (duration >> 1);
                info[2] = 1;//after
                if(level == 7) info[3] = over + -DeviceConfig.bonusOffset;
                if(level == 6 && Constants.levelId == 12) info[3] += 2;
            }

        }//run==true
        return info;
    }

    @Override
    protected final void onClick() {
        if(running) return;
        // Ignores clicks while running, when levelType is 0, when a tap was already handled, or
        // while the dialog is already open.
        if(game.levelType == 0 || game.tapHandled || statusData[4] != 0) return;//existing dialog
        statusData[4] = 1;

        ready = 0;
        mode = 0;

        selection = new int[slotSizes[level - 1]][3];//[size][3entry]
        for(int s1 = 0; s1 < selection.length; s1++) {
            selection[s1][0] = -1;
        }
        rebuildInventory();
        game.setPaused(true);
    }
}
