/*
 * Reads a packed binary level resource into static tables, then draws menu screens, level pieces,
 * animations, wrapped text and tiled panels from those tables, and moves a simple follow camera.
 * loadLevel must run first: it fills cellBounds, staticPieces, animFrames and either screenLayouts
 * or dynamicObjects, and the draw methods index these top-level arrays without checking them for
 * null. Each drawn animation goes through drawAnimationFrames or a sibling method into
 * drawClippedSprite, which cuts one cell out of a sheet image in GameScreen.layers. The shared
 * spriteStates array keeps the next frame for each layout slot. It is zeroed whenever a different
 * layout screen is drawn or a level is loaded. Camera use goes setViewport, then setCameraTarget,
 * then updateCamera once per frame to refresh cameraX and cameraY.
 */
package com.jalrorel.game.farmfrenzy1_5;

import java.io.DataInputStream;
import java.io.IOException;

public final class LevelRenderer {
    /**
     * Map size in pixels, read from section 5 by loadLevel except in modes 0, 5, 6 and 7, where
     * the previous values stay; updateCamera clamps and centres against them.
     */
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Per sheet, per frame source rectangle: left and top are the cell's position inside the sheet
     * image, while right and bottom are used as the cell's width and height rather than as far
     * edges.
     */
    private static Rect2[][] cellBounds;
    /**
     * Lists of sprite placements drawn together by drawStaticPieces; drawDynamicObjects draws list
     * 0 behind its objects.
     */
    private static SpritePlacement[][] staticPieces;
    /**
     * Indexed [animation][frame][piece]; a frame stored with zero pieces stays null, which
     * drawAnimationFrames, drawAnimationSkipping and getFramePoints treat as empty.
     */
    private static SpritePlacement[][][] animFrames;
    /**
     * Filled instead of screenLayouts when the resource name ends in b.l or c.l; object indices
     * share spriteStates with layout slots.
     */
    private static DynamicObject[] dynamicObjects;
    /**
     * Per-screen layout holding static piece lists, animated sprite slots, text entries and ten
     * params, indexed by the screen number passed to drawScreen.
     */
    private static ScreenLayout[] screenLayouts;
    /**
     * Resource bytes and the read cursor are used only while loadLevel runs; rawData is dropped at
     * the end of loading, so the read helpers fail if called afterwards.
     */
    private static byte[] rawData;
    private static int readPos;
    /**
     * 180 values falling from 100 to -100; angleBetween scans it for the pair that brackets a
     * scaled dot product and takes the index as degrees.
     */
    private static final int[] cosTable100;
    /**
     * Six tables of byte offsets into rawData, one per resource section, rebuilt by each
     * loadLevel.
     */
    private static int[][] sectionTables;
    /**
     * Eight (x, y) offsets stepped through by bobIndex to move the slot 5 figure on screen 2 a
     * little on each draw.
     */
    private static final int[][] bobOffsets;
    /**
     * Current bobOffsets row; advanced once per draw of screen 2 slot 5 and wrapped to 0 after the
     * eighth row.
     */
    private static int bobIndex;
    /**
     * Public draw limit read by drawClippedSprite; 0 turns the cut-off off and the sign picks the
     * axis.
     */
    public static int fontIndex;
    /**
     * Next animation frame per slot, written back from each draw call's return value; the 160
     * entries are shared by layout sprite slots and dynamic objects, so a layout or object list
     * longer than that cannot be drawn.
     */
    private static int[] spriteStates;
    /**
     * Layout screen drawn last; -1 at start so the first draw counts as a change and resets
     * spriteStates.
     */
    private static int currentScreen;
    /**
     * Set on a screen change so that drawScreen copies that layout's params into animParams once;
     * after that the copy counts down by itself.
     */
    private static boolean screenDirty;
    /**
     * Working copy of the current layout's ten params; drawScreen decrements entry 9 on each call
     * while entry 8 is not 255.
     */
    private static int[] animParams;
    /**
     * Top-left of the visible map area computed by updateCamera; it goes negative when the map is
     * smaller than the screen, which centres the map.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Camera focus point that moves toward targetX and targetY by at most scrollSpeed per
     * updateCamera call.
     */
    private static int smoothedX;
    private static int smoothedY;
    /**
     * Size of the view area; updateCamera subtracts half the screen-minus-view difference so the
     * focus point sits at the middle of that area.
     */
    private static int viewWidth;
    private static int viewHeight;
    /**
     * Largest focus step per updateCamera call; setViewport leaves it at 0, which makes
     * setCameraTarget snap the focus.
     */
    private static int scrollSpeed;
    /**
     * Chooses how targetOffsetX is placed; setCameraTarget resets it to 0, the centred placement.
     */
    private static int cameraMode;
    /**
     * Point the camera focus is heading to, set by setCameraTarget.
     */
    private static int targetX;
    private static int targetY;
    /**
     * Horizontal view offset and its goal, compared and stepped in updateCamera.
     */
    private static int offsetX;
    private static int targetOffsetX;

    static {
        cosTable100 = new int[]{
            100, 100, 99, 99, 99, 99, 99, 99, 99, 98,
            98, 98, 97, 97, 97, 96, 96, 95, 95, 94,
            93, 93, 92, 92, 91, 90, 89, 89, 88, 87,
            86, 85, 84, 83, 82, 81, 80, 79, 78, 77,
            76, 75, 74, 73, 71, 70, 69, 68, 66, 65,
            64, 62, 61, 60, 58, 57, 55, 54, 53, 51,
            50, 48, 46, 45, 43, 42, 40, 39, 37, 35,
            34, 32, 30, 29, 27, 25, 24, 22, 20, 19,
            17, 15, 13, 12, 10, 8, 7, 5, 3, 1,
            0, -1, -3, -5, -6, -8, -10, -12, -13, -15,
            -17, -18, -20, -22, -24, -25, -27, -29, -30, -32,
            -34, -35, -37, -38, -40, -42, -43, -45, -46, -48,
            -49, -51, -52, -54, -55, -57, -58, -60, -61, -62,
            -64, -65, -66, -68, -69, -70, -71, -73, -74, -75,
            -76, -77, -78, -79, -80, -81, -82, -83, -84, -85,
            -86, -87, -88, -89, -89, -90, -91, -91, -92, -93,
            -93, -94, -95, -95, -96, -96, -96, -97, -97, -98,
            -98, -98, -99, -99, -99, -99, -99, -99, -99, -100
        };
        // Outer array of six section tables; loadLevel creates each inner array from the resource
        // header.
        sectionTables = new int[6][];
        bobOffsets = new int[][]{
            {0, 9}, {4, 5}, {11, 0}, {18, 5},
            {22, 9}, {18, 5}, {11, 0}, {4, 5}
        };
        bobIndex = 0;
        fontIndex = 0;
        spriteStates = new int[160];
        currentScreen = -1;
        screenDirty = true;
        animParams = new int[10];
        cameraX = 0;
        cameraY = 0;
        smoothedX = 0;
        smoothedY = 0;
        viewWidth = 0;
        viewHeight = 0;
        scrollSpeed = 0;
        cameraMode = 0;
        targetX = 0;
        targetY = 0;
        offsetX = 0;
        targetOffsetX = 0;
    }

    /**
     * Integer square root by Newton's method, rounded down; zero and negative input give 0. For 10
     * it steps 10, 5, 3 and stops because the next estimate, (3 + 10 / 3) >> 1 = 3, is no smaller.
     */
    public static int isqrt(int v) {
        if (v <= 0) return 0;
        int x = v;
        while (true) {
            int y = (x + v / x) >> 1;
            // Stopping as soon as the estimate stops falling keeps the loop from swapping between
            // two neighbouring values.
            if (x <= y) return x;
            x = y;
        }
    }

    /**
     * Same search as findBestOverlapIndex, on frame 0 of the animation.
     */
    public static int findOverlapSlot(int animId, int pivotX, int pivotY) {
        return findBestOverlapIndex(animId, 0, pivotX, pivotY);
    }

    /**
     * Returns the piece of the given frame whose own area is most covered by a 30-by-30 square
     * centred on the pivot, or -1 when the square overlaps none. Pieces are sized from cellBounds,
     * so any piece lying fully inside the square scores the top share.
     */
    public static int findBestOverlapIndex(int animId, int frameIdx, int pivotX, int pivotY) {
        int n = animFrames[animId][frameIdx] == null ? 0 : animFrames[animId][frameIdx].length;

        // Corner-format probe (left, top, right, bottom); the third argument does not change its
        // size.
        int[] probe = makeCenteredRect(pivotX, pivotY, 0);
        int[] a = new int[4];

        int bestPct = 0;
        int bestIdx = -1;

        for (int i = 0; i < n; ++i) {
            byte sheet = animFrames[animId][frameIdx][i].sheet;
            int frame = animFrames[animId][frameIdx][i].frame;
            int ax = animFrames[animId][frameIdx][i].x;
            int ay = animFrames[animId][frameIdx][i].y;
            int aw = cellBounds[sheet][frame].right;
            int ah = cellBounds[sheet][frame].bottom;

            // On screens 6 and 11, when the first recorded layout slot shows this animation, piece
            // 1 is tested at screenHeight - tileOffsetY instead of its stored y.
            if ((GameScreen.currentScreenId == 6 || GameScreen.currentScreenId == 11) && GameScreen.itemTypes[0] == animId && i == 1) {
                ay = GameScreen.screenHeight - Constants.tileOffsetY;
            }

            a[0] = ax;
            a[1] = ay;
            a[2] = ax + aw;
            a[3] = ay + ah;
            int[] r = intersectRects(a, probe);
            // No overlap, or rectangles only touching at an edge, skips the piece.
            if (r == null) continue;

            int areaA = rectArea(a);
            int areaR = rectArea(r);
            if (areaR <= 0) continue;

            // Covered share scaled by 65536 before the integer division: a 60-by-30 piece at (0,
            // 0) with the pivot at (15, 15) gives (900 << 16) / 1800 = 32768, times 100 = 3276800.
            // The long type keeps the shift from overflowing.
            long pct = ((long) areaR << 16) / areaA * 100L;
            // Strictly greater, so on a tie the earlier piece keeps the slot.
            if (pct > (long) bestPct) {
                bestPct = (int) pct;
                bestIdx = i;
            }
        }

        return bestIdx;
    }

    /**
     * Draws every piece of the frame offset by (cx, cy) and returns the next frame number,
     * wrapping to 0, for the caller to store in spriteStates.
     */
    public static int drawAnimation(Canvas2 canvas, int animId, int frame, int cx, int cy) {
        return drawAnimationFrames(canvas, animId, frame, cx, cy, -1, -1, -1);
    }

    /**
     * Draws only the piece at frameIndex, so the frame must hold more than frameIndex pieces; a
     * frame past the end is treated as frame 0.
     */
    private static int drawAnimationFrameAt(Canvas2 canvas, int animId, int frame, int cx, int cy, int frameIndex) {
        int count = animFrames[animId].length;
        if (frame >= count) frame = 0;

        int sheet = animFrames[animId][frame][frameIndex].sheet;
        int sprite = animFrames[animId][frame][frameIndex].frame;
        int x = animFrames[animId][frame][frameIndex].x + cx;
        int y = animFrames[animId][frame][frameIndex].y + cy;
        drawClippedSprite(canvas, sheet, sprite, x, y);

        // Next frame: with 3 frames, frame 1 returns 2 and frame 2 returns 0.
        return --count <= frame ? 0 : frame + 1;
    }

    /**
     * Draws the frame's pieces in stored order, so later pieces paint over earlier ones, and
     * returns the next frame. maxCount -1 draws all pieces; another value draws only the first
     * maxCount.
     */
    public static int drawAnimationFrames(Canvas2 canvas, int animId, int frame, int cx, int cy, int startIndex, int endIndex, int maxCount) {
        int totalFrames = animFrames[animId].length;
        if (frame >= totalFrames) frame = 0;

        int piecesCount;
        // A frame loaded with no pieces is null; it draws nothing but the frame still advances.
        if (animFrames[animId][frame] == null) {
            piecesCount = 0;
        } else {
            piecesCount = animFrames[animId][frame].length;
        }

        if (maxCount != -1 && maxCount < piecesCount) {
            piecesCount = maxCount;
        }

        for (int i = 0; i < piecesCount; ++i) {
            int sheet = animFrames[animId][frame][i].sheet;
            int sprite = animFrames[animId][frame][i].frame;
            int x = animFrames[animId][frame][i].x + cx;
            int y = animFrames[animId][frame][i].y + cy;
            drawClippedSprite(canvas, sheet, sprite, x, y);
        }

        // A one-frame animation returns 0 on every call.
        return totalFrames - 1 <= frame ? 0 : frame + 1;
    }

    /**
     * Draws text with the given font, broken into lines no wider than maxWidth, and returns how
     * many lines were drawn. Lines step down by the font's line height plus its own gap plus
     * lineGap, so a negative lineGap packs them tighter. '^' starts a new line, '|' and '~' are
     * break points inside words, and a backtick left at a line end prints as '-'.
     */
    public static int drawWrappedText(Canvas2 canvas, String text, int fontId, int x, int y, int anchor, int maxWidth, int lineGap) {
        TextRenderer font = GameScreen.fonts[fontId];
        // With ILANG 9 spaces are not break points: each paragraph is handled as one long word and
        // split only at '|', at '~' or, failing those, one character at a time.
        boolean noSpaceBreaks = Strings.getInt("ILANG", 0) == 9;

        // '^' forces a line break, '|' and '~' mark break points inside long words
        if ((font.textWidth(text) < maxWidth || text.indexOf(" ", 0) == -1 && !noSpaceBreaks) && text.indexOf(94, 0) == -1 && text.indexOf(126, 0) == -1 && text.indexOf(124, 0) == -1) {
            // Fast path: the text fits or has no space to break at (outside ILANG 9), and has no
            // break marks, so it is drawn unchanged as one line even when wider than maxWidth.
            font.drawText(canvas, text, x, y, anchor);
            return 1;
        }

        // Each '^' piece starts on a fresh line; an empty piece between two '^' still draws a
        // blank line and moves the baseline down.
        String[] paragraphs = Strings.split(text, '^');
        int lines = 0;
        int baseline = 0;
        for (int i = 0; i < paragraphs.length; ++i) {
            String para = paragraphs[i];
            int cur = 0;
            int lineW = 0;
            String lineText = "";
            boolean done = false;
            while (!done) {
                // The word runs from cur to the next space, or to the paragraph end, which also
                // marks the paragraph's last word.
                int space = para.indexOf(32, cur);
                if (noSpaceBreaks) {
                    space = -1;
                }
                if (space == -1) {
                    space = para.length();
                    done = true;
                }
                String word = para.substring(cur, space);
                // Width the line would have with this word, counting the joining space only when
                // the line already holds text.
                int newW = lineW == 0 ? font.textWidth(word) + lineW : font.textWidth(" " + word) + lineW;
                if (newW <= maxWidth) {
                    if (lineW == 0) {
                        lineText = lineText + word;
                    } else {
                        lineText = lineText + " " + word;
                    }
                    if (done) {
                        // A backtick is the hyphen point put in by the '~' handling below; at a
                        // line end it prints as '-'.
                        if (lineText.endsWith("`")) {
                            lineText = lineText.substring(0, lineText.length() - 1) + "-";
                        }
                        ++lines;
                        font.drawText(canvas, lineText, x, y + baseline, anchor);
                        baseline = font.lineHeight() + font.lineGap + lineGap + baseline;
                    }
                    lineW = newW;
                } else {
                    // The word does not fit: flush the words gathered so far as a line, unless
                    // nothing has been gathered.
                    if (font.textWidth(lineText) > 0) {
                        String out = lineText.endsWith("`") ? lineText.substring(0, lineText.length() - 1) + "-" : lineText;
                        ++lines;
                        font.drawText(canvas, out, x, y + baseline, anchor);
                        baseline = font.lineHeight() + font.lineGap + lineGap + baseline;
                    }

                    int wordW = font.textWidth(word);
                    // The word alone is wider than maxWidth, so it is cut down until it fits. The
                    // loop prefers the last '|' in the word, then the last '~', turned into a
                    // backtick so the piece ends with a hyphen, and otherwise drops one character
                    // at a time.
                    if (wordW > maxWidth) {
                        while (wordW > maxWidth) {
                            String fwd = para.substring(cur, space);
                            // A break mark left at the start of the remaining text is skipped
                            // before searching again.
                            if (fwd.startsWith("~") || fwd.startsWith("|")) {
                                ++cur;
                                fwd = para.substring(cur, space);
                            }
                            if (fwd.lastIndexOf(124) != -1) {
                                space = fwd.lastIndexOf(124) + cur;
                            } else if (fwd.lastIndexOf(126) != -1) {
                                // The '~' is replaced inside para itself, so the backtick ends
                                // this piece and the next piece starts right after it.
                                int hyphenAt = fwd.lastIndexOf(126) + cur;
                                para = para.substring(0, hyphenAt) + "`" + para.substring(hyphenAt + 1);
                                space = hyphenAt + 1;
                            } else {
                                // No mark left: shorten by one character.
                                --space;
                            }
                            word = para.substring(cur, space);
                            wordW = font.textWidth(word);
                            // Cutting means more text follows, so the paragraph is not finished
                            // even if this was its last word.
                            done = false;
                        }
                        // Cancels the separator skip done below, so the next word resumes right
                        // after the cut piece instead of one character later.
                        --space;
                    }
                    // The fitted piece starts the next line; it is drawn at once only when it ends
                    // the paragraph.
                    lineW = font.textWidth(word);
                    if (done) {
                        if (word.endsWith("`")) {
                            word = word.substring(0, word.length() - 1) + "-";
                        }
                        ++lines;
                        font.drawText(canvas, word, x, y + baseline, anchor);
                        baseline = font.lineHeight() + font.lineGap + lineGap + baseline;
                    }
                    lineText = word;
                }
                // Next word starts after the space just used.
                cur = space + 1;
            }
        }
        // Counts every line drawn, blank lines from empty paragraphs included.
        return lines;
    }

    /**
     * Area of a corner-format rectangle (left, top, right, bottom).
     */
    private static int rectArea(int[] r) {
        return (r[2] - r[0]) * (r[3] - r[1]);
    }

    /**
     * Formats milliseconds as minutes and seconds with two digits each; minutes are not capped at
     * 59, so 3725000 ms gives 62:05.
     */
    public static String formatTime(long ms) {
        int total = (int) (ms / 1000L);
        int minutes = total / 60;
        int seconds = total - minutes * 60;
        return padTwoDigits(minutes, 2) + ":" + padTwoDigits(seconds, 2);
    }

    /**
     * Pads with leading zeros up to two characters; longer numbers pass through unchanged.
     */
    private static String padTwoDigits(long val, int digits) {
        String s = Long.toString(val);
        String out = "";
        if (s.length() < 2) {
            for (int i = 0; i < 2 - s.length(); ++i) {
                out = out + "0";
            }
        }
        return out + s;
    }

    /**
     * Replaces the first occurrence of token when once is set, otherwise every occurrence. once
     * must be true whenever the replacement holds the token itself, as with '@' to "@^", or the
     * search keeps finding the inserted token and the loop never ends.
     */
    private static String replaceChar(String src, char token, String replacement, boolean once) {
        int idx = src.indexOf(token);
        while (idx != -1) {
            src = src.substring(0, idx) + replacement + src.substring(idx + 1);
            if (once) break;
            idx = src.indexOf(token);
        }
        return src;
    }

    /**
     * Drops all loaded tables so the next loadLevel starts from nothing; until then every draw
     * method that reads them fails.
     */
    public static void releaseResources() {
        rawData = null;
        cellBounds = null;
        staticPieces = null;
        animFrames = null;
        screenLayouts = null;
        dynamicObjects = null;
        // Requests a collection and pauses 50 ms so memory can be reclaimed before the next
        // resource buffer is allocated.
        System.gc();
        GameScreen.sleepFor(50L);
    }

    /**
     * Lighter draw of layout screen 2: static pieces, then sprite slots where only slots 1 and 2
     * animate (plus slot 10 on levels 6, 10, 11, 12, 14 and 15), the moving slot 5 figure, and
     * only the text entry with text id 2.
     */
    public static void drawMenuScreen(Canvas2 canvas) {
        if (screenLayouts[2].pieces != null) {
            int n = screenLayouts[2].pieces.length;
            for (int i = 0; i < n; ++i) {
                drawStaticPieces(canvas,
                        screenLayouts[2].pieces[i].first,
                        screenLayouts[2].pieces[i].second,
                        screenLayouts[2].pieces[i].third);
            }
        }

        int n = screenLayouts[2].sprites == null ? 0 : screenLayouts[2].sprites.length;
        // Switching to this screen restarts every slot at frame 0 and marks the params for
        // copying.
        if (currentScreen != 2) {
            for (int i = 0; i < spriteStates.length; ++i) {
                spriteStates[i] = 0;
            }
            currentScreen = 2;
            screenDirty = true;
        }

        for (int i = 0; i < n; ++i) {
            int animId = screenLayouts[2].sprites[i].first;
            int x = screenLayouts[2].sprites[i].second;
            int y = screenLayouts[2].sprites[i].third;
            int state = spriteStates[i];

            // Slot 5 moves to the next bobOffsets row on each draw.
            if (i == 5 && ++bobIndex >= bobOffsets.length) {
                bobIndex = 0;
            }

            // Slots scroll against GameScreen.offsetX: slot 1 stays put, and slots 2 and 3 move
            // twice as far as the rest.
            if (i != 1) x -= GameScreen.offsetX;
            if (i == 2 || i == 3) x -= GameScreen.offsetX;

            // Slots not chosen here are not drawn by this branch; slot 5 gets its own draw below.
            boolean animate = i == 1 || i == 2;
            if (i == 10 && Constants.levelId == 6) animate = true;
            if (i == 10 && (Constants.levelId == 10 || Constants.levelId == 11 || Constants.levelId == 12 || Constants.levelId == 14 || Constants.levelId == 15)) {
                animate = true;
            }

            if (animate) {
                // Animation 5 leaves out piece 14 on levels 12 and 15 and piece 13 on level 14.
                if (animId == 5) {
                    if (Constants.levelId == 12 || Constants.levelId == 15) {
                        spriteStates[i] = drawAnimationSkipping(canvas, animId, state, x, y, 14);
                    } else if (Constants.levelId == 14) {
                        spriteStates[i] = drawAnimationSkipping(canvas, animId, state, x, y, 13);
                    } else {
                        spriteStates[i] = drawAnimation(canvas, animId, state, x, y);
                    }
                } else {
                    spriteStates[i] = drawAnimation(canvas, animId, state, x, y);
                }
            }

            // Slot 5 figure, drawn at its stored x plus the bob offset. Frame 9 by default or
            // ILANG + 3 when slotCount is above 1, then frame 0 on top when setting 0 or 3 is 1,
            // and frame 1 or 2, alternating with frameCounter, when setting 1 is 1.
            if (i == 5 && Constants.levelId != 2 && !GameScreen.autoLanguage) {
                int bx = bobOffsets[bobIndex][0] + screenLayouts[2].sprites[i].second - GameScreen.offsetX;
                int by = bobOffsets[bobIndex][1] + y;
                int f = 9;
                if (GameScreen.slotCount > 1) {
                    f = Strings.getInt("ILANG", 0) + 3;
                }
                spriteStates[i] = drawAnimation(canvas, animId, f, bx, by);
                if (GameScreen.settings[0] == 1 || GameScreen.settings[3] == 1) {
                    drawAnimation(canvas, animId, 0, bx, by);
                }
                if (GameScreen.settings[1] == 1) {
                    drawAnimation(canvas, animId, GameScreen.frameCounter % 2 + 1, bx, by);
                }
            }

            // itemTypes is reallocated whenever its length differs from the slot count, then
            // records each slot's animation; findBestOverlapIndex reads entry 0.
            if (GameScreen.itemTypes == null || (GameScreen.itemTypes != null && GameScreen.itemTypes.length != n)) {
                GameScreen.itemTypes = new int[n];
            }
            GameScreen.itemTypes[i] = animId;
        }

        int m = screenLayouts[2].texts == null ? 0 : screenLayouts[2].texts.length;
        for (int i2 = 0; i2 < m; ++i2) {
            byte font = screenLayouts[2].texts[i2].font;
            int textId = screenLayouts[2].texts[i2].textId;
            int x = screenLayouts[2].texts[i2].x;
            int y = screenLayouts[2].texts[i2].y;
            byte anchor = screenLayouts[2].texts[i2].align;
            byte mode = screenLayouts[2].texts[i2].mode;
            int maxW = screenLayouts[2].texts[i2].maxWidth;

            // Width codes: the byte values 255, 247 and 250 give widths 1000, 275 and 300, which a
            // single unsigned byte cannot hold.
            if (maxW == 255) maxW = 1000;
            if (maxW == 247) maxW = 275;
            if (maxW == 250) maxW = 300;

            // Position modes: 3 to 5 measure y from the bottom, 1 and 4 measure x from the centre,
            // 2 and 5 measure x from the right. Mode 5 at (10, 20) on a 320-by-240 screen lands at
            // (310, 220).
            if (mode >= 3) y = GameScreen.screenHeight - y;
            if (mode == 1 || mode == 4) x += GameScreen.screenWidth >> 1;
            if (mode == 2 || mode == 5) x = GameScreen.screenWidth - x;

            // Only the entry with text id 2 is drawn, showing the ONLINE string, and the loop
            // stops there.
            if (textId == 2) {
                drawWrappedText(canvas, Strings.get("ONLINE"), font, x, y, anchor, maxW, -1);
                break;
            }
        }
    }

    /**
     * Full draw of one layout screen: static pieces, sprite slots with per-screen and per-level
     * state, visibility and scroll rules, HUD and pause marks, text entries, and lastly the params
     * countdown that can switch GameScreen.currentScreenId. Meant to run once per frame, since the
     * countdown and the bob figure advance on each call.
     */
    public static void drawScreen(Canvas2 canvas, int screen) {
        // Any exception while drawing the static pieces is swallowed so the sprites and texts
        // still draw.
        try {
            if (screenLayouts[screen].pieces != null) {
                int pieceCount = screenLayouts[screen].pieces.length;
                for (int i = 0; i < pieceCount; ++i) {
                    drawStaticPieces(canvas,
                            screenLayouts[screen].pieces[i].first,
                            screenLayouts[screen].pieces[i].second,
                            screenLayouts[screen].pieces[i].third);
                }
            }
        } catch (Exception ignored) {
        }

        int count = screenLayouts[screen].sprites == null ? 0 : screenLayouts[screen].sprites.length;
        // Same reset as in drawMenuScreen: a new screen restarts slot frames and reloads the
        // params.
        if (currentScreen != screen) {
            for (int i = 0; i < spriteStates.length; ++i) {
                spriteStates[i] = 0;
            }
            currentScreen = screen;
            screenDirty = true;
        }

        for (int i = 0; i < count; ++i) {
            int animId = screenLayouts[screen].sprites[i].first;
            int baseX = screenLayouts[screen].sprites[i].second;
            int baseY = screenLayouts[screen].sprites[i].third;
            int state = spriteStates[i];

            // while a notice is shown on screen 3 the trailing sprites are skipped
            if (GameLevel.baseSeed <= 0L || screen != 3 || GameScreen.contactInfo == null
                    || (i <= 3 || Constants.levelId != 9) && (i <= 4 || Constants.levelId != 6 && Constants.levelId != 10 && Constants.levelId != 11 && Constants.levelId != 12)) {
                // A pending focusIndex chooses the highlighted slot. On screen 0 this is slot
                // focusIndex + 11, and only when nothing is highlighted yet. On screen 2 each
                // focus value maps to a fixed slot.
                if (GameScreen.focusIndex != -1) {
                    if (GameScreen.highlightedItem == -1 && screen == 0) {
                        GameScreen.highlightedItem = GameScreen.focusIndex + 11;
                    }
                    if (screen == 2) {
                        if (GameScreen.focusIndex == 0) {
                            GameScreen.highlightedItem = 6;
                        }
                        if (GameScreen.focusIndex == 1) {
                            GameScreen.highlightedItem = 8;
                        }
                        if (GameScreen.focusIndex == 2) {
                            GameScreen.highlightedItem = 11;
                        }
                        if (GameScreen.focusIndex == 3) {
                            GameScreen.highlightedItem = 7;
                        }
                        if (GameScreen.focusIndex == 4) {
                            GameScreen.highlightedItem = 12;
                        }
                    }
                }
                // Button-like slots show frame 0 normally and frame 1 when highlighted. On screen
                // 0, slot 10 shows frame 8 while the bonus is locked and counts as highlighted
                // when highlightedItem is 16.
                if (screen == 0 && i >= 9 && i <= 15 || screen == 4 && i == 3 || screen == 5 && i == 3 || screen == 6 && i == 3
                        || screen == 8 && i == 3 || screen == 9 && i == 3) {
                    state = 0;
                    if (GameScreen.highlightedItem == i) {
                        state = 1;
                    }
                    if (i == 10) {
                        if (!GameScreen.bonusUnlocked) {
                            state = 8;
                        } else if (GameScreen.highlightedItem == 16) {
                            state = 1;
                        }
                    }
                }
                // Screen 2 option rows use frame 6, or 7 when highlighted.
                if (screen == 2 && (i >= 6 && i <= 8 || i >= 11)) {
                    state = 6;
                    // With PROZVUK set on level 11 this rewrites GameScreen.highlightedItem itself
                    // (8 becomes 7, 12 becomes 8) before the comparison, so the change outlives
                    // this draw.
                    if (Strings.getInt("PROZVUK", 0) == 1 && Constants.levelId == 11) {
                        if (GameScreen.highlightedItem == 8) {
                            GameScreen.highlightedItem = 7;
                        } else if (GameScreen.highlightedItem == 12) {
                            GameScreen.highlightedItem = 8;
                        }
                        if (GameScreen.highlightedItem == i) {
                            state = 7;
                        }
                    } else if (GameScreen.highlightedItem == i) {
                        state = 7;
                    }
                }
                boolean visible = true;
                // focusIndex 101 selects frame 1 on these slots.
                if (screen == 1 && i == 3 || screen == 2 && i == 3 || screen == 3 && i == 3
                        || (screen == 4 || screen == 5 || screen == 8 || screen == 9) && i == 3 || screen == 6 && i == 9 || screen == 4 && i == 11) {
                    if (GameScreen.focusIndex == 101) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                }
                // Slots hidden from the normal draw on these screens.
                if (screen == 1 && (i == 4 || i == 5) || screen == 2 && i > 3 && i < 5
                        || screen == 6 && (i == 1 || i == 4 || i == 8)) {
                    visible = false;
                }
                // An open submenu on screen 2 hides the option rows.
                if (screen == 2 && (i > 3 && i < 9 || i >= 11) && GameScreen.submenuOpen) {
                    visible = false;
                }
                // Slot 5 of screen 2 is kept out of the normal draw; the bob figure block further
                // down draws it at the shifted position.
                if (screen == 2 && i == 5) {
                    if (++bobIndex >= bobOffsets.length) {
                        bobIndex = 0;
                    }
                    visible = false;
                }
                // Screen 0: slot 1 stays on frame 0, and slots 11 and up (slot 10 through
                // unlockStates[5]) stay hidden until their unlock state reaches 4.
                if (screen == 0) {
                    if (i == 1) {
                        state = 0;
                    }
                    if (i >= 11 && GameScreen.unlockStates[i - 11] != 4) {
                        visible = false;
                    }
                    if (i == 10 && GameScreen.unlockStates[5] != 4) {
                        visible = false;
                    }
                }
                // Sprites scroll against GameScreen.offsetX by slot. Some stay put, most move by
                // offsetX, and a few move twice as far.
                int x = baseX;
                int y = baseY;
                if (screen == 0) {
                    if (i != 2 && i != 6) {
                        x -= GameScreen.offsetX;
                    }
                    if (i == 6) {
                        x -= GameScreen.offsetX << 1;
                    }
                } else if (screen == 1 || screen == 2 || screen == 3) {
                    if (i != 1) {
                        x -= GameScreen.offsetX;
                    }
                    if (i == 2 || i == 3) {
                        x -= GameScreen.offsetX;
                    }
                }
                if (screen == 6) {
                    if (i >= 3 && i <= 9) {
                        x -= GameScreen.offsetX;
                    }
                    if (i == 3 || i == 9) {
                        x -= GameScreen.offsetX;
                    }
                }
                if (screen == 4 || screen == 5 || screen == 8 || screen == 9) {
                    if (i >= 2) {
                        x -= GameScreen.offsetX;
                    }
                    if (i == 3 || i == 2) {
                        x -= GameScreen.offsetX;
                    }
                }
                // Screen 10 slot 1 scrolls at twice the offset.
                if (screen == 10 && i == 1) {
                    x -= GameScreen.offsetX << 1;
                }
                // Slot 2 shows frame 1 while optionIndex is 0.
                if (screen == 10) {
                    if (i == 2) {
                        state = GameScreen.optionIndex == 0 ? 1 : 0;
                    }
                    if (i >= 3) {
                        if (i == 3) {
                            // Slots 3 and 4 of screen 10 are never drawn here. Their animations
                            // are only recorded in GameScreen.
                            GameScreen.firstExtraAnim = animId;
                        }
                        if (i == 4) {
                            GameScreen.secondExtraAnim = animId;
                        }
                        visible = false;
                    }
                }
                // Screen 11: slots 0 to 5 light up from highlightedItem, slot 6 from focusIndex
                // 101.
                if (screen == 11) {
                    state = 0;
                    if (i < 6 && i == GameScreen.highlightedItem) {
                        state = 1;
                    }
                    if (i == 6 && GameScreen.focusIndex == 101) {
                        state = 1;
                    }
                }
                // On level 2 screen 6, animation 24 is drawn 56 pixels to the right; drawX is the
                // x used for the draw calls below.
                int drawX = Constants.levelId == 2 && screen == 6 && animId == 24 ? x + 56 : x;
                // With the expanded submenu open, slots after 1 or 2, depending on level, are
                // hidden.
                if (screen == 2 && GameScreen.submenuOpen && GameScreen.expandedMenu && (i > 1 && Constants.levelId == 9 || i > 2 && Constants.levelId == 11 || i > 2 && Constants.levelId == 10
                        || i > 2 && Constants.levelId == 6 || i > 2 && (Constants.levelId == 12 || Constants.levelId == 14 || Constants.levelId == 15))) {
                    visible = false;
                }
                // Slot 9 on screen 0 overrides the earlier hiding rules, though the language rule
                // below can still hide it by animation.
                if (screen == 0 && i == 9) {
                    visible = true;
                }
                // Slot 15 on screen 0 needs extraItemEnabled.
                if (screen == 0 && i == 15 && !Strings.extraItemEnabled) {
                    visible = false;
                }
                // With autoLanguage on screen 0, animation 7 is hidden on most levels and
                // animation 10 on levels 6, 9, 10 and 13.
                if (Constants.levelId != 6 && Constants.levelId != 9 && Constants.levelId != 10 && Constants.levelId != 13) {
                    if (GameScreen.autoLanguage && screen == 0 && animId == 7) {
                        visible = false;
                    }
                } else if (GameScreen.autoLanguage && screen == 0 && animId == 10) {
                    visible = false;
                }
                // Fixed placements on screen 0 for some levels; slot 8 is measured from the right
                // edge, e.g. 320 - 70 = 250 on a 320-wide screen on level 11.
                if (screen == 0 && i == 9 && (Constants.levelId == 6 || Constants.levelId == 11)) {
                    drawX = 0;
                }
                if (screen == 0 && i == 8 && Constants.levelId == 11) {
                    drawX = GameScreen.screenWidth - 70;
                }
                if (screen == 0 && i == 8 && Constants.levelId == 6) {
                    drawX = GameScreen.screenWidth - 46;
                }
                // Level 15 lifts animation 1 by 48 pixels while it shows frame 0.
                if (screen == 0 && animId == 1 && state == 0 && Constants.levelId == 15) {
                    y -= 48;
                }
                if (visible) {
                    // State -99 draws GameScreen.logoImage instead of frames, at the y of piece 0
                    // of frame 1: centred across the screen on most levels, at that piece's x on
                    // level 10.
                    if (state == -99) {
                        if (Constants.levelId != 10) {
                            int centerX = GameScreen.screenWidth >> 1;
                            canvas.drawImage(GameScreen.logoImage, centerX, animFrames[animId][1][0].y + y, 17);
                        } else {
                            canvas.drawImage(GameScreen.logoImage, animFrames[animId][1][0].x + drawX, animFrames[animId][1][0].y + y, 20);
                        }
                    } else if (!Strings.plainMenu) {
                        // Normal draw with per-level exceptions for animations 6 and 9 on screen
                        // 0: some levels skip them, others draw only piece 1 and/or piece 2
                        // through drawAnimationFrameAt. When both pieces are drawn, the second
                        // call's return value is the one stored.
                        if (Constants.levelId != 11 || screen != 0 || animId != 6) {
                            if (Constants.levelId != 12 && Constants.levelId != 14 && Constants.levelId != 15 || screen != 0 || animId != 6) {
                                if (Constants.levelId == 9 && screen == 0 && animId == 9) {
                                    spriteStates[i] = drawAnimationFrameAt(canvas, animId, state, drawX, y, 1);
                                } else if (Constants.levelId == 10 && screen == 0 && animId == 9) {
                                    spriteStates[i] = drawAnimationFrameAt(canvas, animId, state, drawX, y, 2);
                                } else if (Constants.levelId == 13 && screen == 0 && animId == 9) {
                                    spriteStates[i] = drawAnimationFrameAt(canvas, animId, state, drawX, y, 1);
                                    spriteStates[i] = drawAnimationFrameAt(canvas, animId, state, drawX, y, 2);
                                } else if (Constants.levelId != 6 || screen != 0 || animId != 9) {
                                    // In the expanded submenu, animation 5 leaves out a piece per
                                    // level, as in drawMenuScreen.
                                    if (screen == 2 && GameScreen.submenuOpen && GameScreen.expandedMenu && animId == 5) {
                                        if (Constants.levelId != 12 && Constants.levelId != 15) {
                                            if (Constants.levelId == 14) {
                                                spriteStates[i] = drawAnimationSkipping(canvas, animId, state, drawX, y, 13);
                                            } else {
                                                spriteStates[i] = drawAnimation(canvas, animId, state, drawX, y);
                                            }
                                        } else {
                                            spriteStates[i] = drawAnimationSkipping(canvas, animId, state, drawX, y, 14);
                                        }
                                    } else {
                                        spriteStates[i] = drawAnimation(canvas, animId, state, drawX, y);
                                    }
                                }
                            } else {
                                spriteStates[i] = drawAnimationFrameAt(canvas, animId, state, drawX, y, 1);
                                spriteStates[i] = drawAnimationFrameAt(canvas, animId, state, drawX, y, 2);
                            }
                        }
                    } else if (screen == 2 && GameScreen.submenuOpen && GameScreen.expandedMenu && animId == 5) {
                        // With plainMenu set, the screen 0 exceptions above are not applied; only
                        // the submenu piece skip remains.
                        if (Constants.levelId != 12 && Constants.levelId != 15) {
                            if (Constants.levelId == 14) {
                                spriteStates[i] = drawAnimationSkipping(canvas, animId, state, drawX, y, 13);
                            } else {
                                spriteStates[i] = drawAnimation(canvas, animId, state, drawX, y);
                            }
                        } else {
                            spriteStates[i] = drawAnimationSkipping(canvas, animId, state, drawX, y, 14);
                        }
                    } else {
                        spriteStates[i] = drawAnimation(canvas, animId, state, drawX, y);
                    }
                }
                // Items partly unlocked (states 1 to 3) get frame state + 1 drawn over them at
                // baseY.
                if (screen == 0 && !GameScreen.autoLanguage && i >= 11 && GameScreen.unlockStates[i - 11] != 0 && GameScreen.unlockStates[i - 11] < 4
                        && (Strings.extraItemEnabled || i != 15)) {
                    spriteStates[i] = drawAnimation(canvas, animId, GameScreen.unlockStates[i - 11] + 1, drawX, baseY);
                }
                if (screen == 0 && !GameScreen.autoLanguage && i == 10 && GameScreen.unlockStates[5] != 0 && GameScreen.unlockStates[5] < 4) {
                    spriteStates[i] = drawAnimation(canvas, animId, GameScreen.unlockStates[5] + 1, drawX, baseY);
                }
                // Screen 0 slot 1 also carries the badge, the title logo and the overlay; the
                // badge text is centred across badgeRect.
                if (screen == 0 && i == 1) {
                    if (Strings.showBadge) {
                        drawAnimation(canvas, animId, 3, GameScreen.badgeRect[0], GameScreen.badgeRect[1]);
                        TextRenderer badgeFont = GameScreen.fonts[1];
                        String badgeText = Strings.get("T145");
                        int badgeX = (GameScreen.badgeRect[2] >> 1) + GameScreen.badgeRect[0];
                        int badgeY = GameScreen.badgeRect[1];
                        badgeFont.drawText(canvas, badgeText, badgeX, Constants.badgeTextY + badgeY, 17);
                    }
                    int logoShift;
                    if (Constants.levelId == 6) {
                        logoShift = 4;
                    } else {
                        logoShift = 0;
                    }
                    // Without the WLOG, ZN or zn flags, or without a logoImage, the title comes
                    // from frame 2 when ILANG is non-zero and frame 1 otherwise; with them,
                    // logoImage is drawn at the first piece of frame 2, or of frame 1 on level 11.
                    if (Strings.getInt("WLOG", 0) != 1 && Strings.getInt("ZN", 0) != 1 && Strings.getInt("zn", 0) != 1 || GameScreen.logoImage == null) {
                        drawAnimation(canvas, animId, Strings.getInt("ILANG", 1) != 0 ? 2 : 1, logoShift + (baseX - GameScreen.offsetX), Constants.logoY);
                    } else {
                        if (Constants.levelId == 9) {
                            drawAnimation(canvas, animId, Strings.getInt("ILANG", 1) != 0 ? 2 : 1, baseX - GameScreen.offsetX + logoShift, Constants.logoY);
                            canvas.drawImage(GameScreen.logoImage, animFrames[animId][2][0].x + baseX - GameScreen.offsetX + logoShift, animFrames[animId][2][0].y + Constants.logoY, 20);
                        }
                        if (Constants.levelId == 11) {
                            drawAnimation(canvas, animId, 1, baseX - GameScreen.offsetX + logoShift, Constants.logoY);
                            canvas.drawImage(GameScreen.logoImage, logoShift + (animFrames[animId][1][0].x + baseX - GameScreen.offsetX), animFrames[animId][1][0].y + Constants.logoY, 20);
                        } else {
                            canvas.drawImage(GameScreen.logoImage, logoShift + (animFrames[animId][2][0].x + baseX - GameScreen.offsetX), animFrames[animId][2][0].y + Constants.logoY, 20);
                        }
                    }
                    // OverlayPainter draws over the menu only when enabled, loaded and not in
                    // autoLanguage mode.
                    if (GameScreen.overlayEnabled && GameScreen.overlayData != null && !GameScreen.autoLanguage) {
                        OverlayPainter.paint(canvas);
                    }
                }
                // Bob figure for screen 2 slot 5, with the same frame and settings rules as in
                // drawMenuScreen, skipped while the submenu is open and on level 2.
                if (screen == 2 && i == 5 && !GameScreen.submenuOpen && Constants.levelId != 2) {
                    int bx = bobOffsets[bobIndex][0] + baseX - GameScreen.offsetX;
                    int by = bobOffsets[bobIndex][1] + baseY;
                    int f = 9;
                    if (GameScreen.slotCount > 1) {
                        f = Strings.getInt("ILANG", 0) + 3;
                    }
                    spriteStates[i] = drawAnimation(canvas, animId, f, bx, by);
                    if (GameScreen.settings[0] == 1 || GameScreen.settings[3] == 1) {
                        drawAnimation(canvas, animId, 0, bx, by);
                    }
                    if (GameScreen.settings[1] == 1) {
                        drawAnimation(canvas, animId, GameScreen.frameCounter % 2 + 1, bx, by);
                    }
                }
                if (GameScreen.itemTypes == null || (GameScreen.itemTypes != null && GameScreen.itemTypes.length != count)) {
                    GameScreen.itemTypes = new int[count];
                }
                GameScreen.itemTypes[i] = animId;
            }
        }

        // Screen 3 shows the notice HUD cell when a notice with a fifth contact field is pending,
        // otherwise the footer cell if showFooter is set.
        if (screen == 3) {
            if (GameLevel.baseSeed > 0L) {
                if (GameScreen.contactInfo != null && GameScreen.contactInfo[4] != null && Strings.showNotice) {
                    drawHud(canvas, 0);
                }
            } else if (Strings.showFooter) {
                drawHud(canvas, 1);
            }
        }
        if (screen == 1 && Strings.footerCount > 0) {
            drawHud(canvas, 1);
        }
        // Pause mark near the top-right corner of screen 0.
        if (GameScreen.paused && screen == 0) {
            canvas.drawImage(GameScreen.pauseImage, GameScreen.screenWidth - 3, 3, 24);
        }

        int textCount = screenLayouts[screen].texts == null ? 0 : screenLayouts[screen].texts.length;
        for (int i2 = 0; i2 < textCount; ++i2) {
            // Level 2 screen 6 draws only text entry 3.
            if (Constants.levelId != 2 || screen != 6 || i2 == 3) {
                byte font = screenLayouts[screen].texts[i2].font;
                int textId = screenLayouts[screen].texts[i2].textId;
                int x = screenLayouts[screen].texts[i2].x;
                int y = screenLayouts[screen].texts[i2].y;
                byte anchor = screenLayouts[screen].texts[i2].align;
                byte mode = screenLayouts[screen].texts[i2].mode;
                int maxW = screenLayouts[screen].texts[i2].maxWidth;

                if (maxW == 255) maxW = 1000;
                if (maxW == 247) maxW = 275;
                if (maxW == 250) maxW = 300;

                if (mode >= 3) y = GameScreen.screenHeight - y;
                if (mode == 1 || mode == 4) x += GameScreen.screenWidth >> 1;
                if (mode == 2 || mode == 5) x = GameScreen.screenWidth - x;

                boolean visible = true;
                if (Constants.levelId == 12 && textId == 59) {
                    maxW = 380;
                }
                // Text 119 is hidden while a popup is open.
                if (GameScreen.activePopup != null && textId == 119) {
                    visible = false;
                }
                // Levels 6 and 11 widen texts 119 and 135 and move them to a fixed x; level 6
                // makes the width 1.5 times, e.g. 100 to 150. Texts 120 to 126 gain 10 pixels of
                // width and move 10 left.
                if (Constants.levelId == 6) {
                    if (textId == 119 || textId == 135) {
                        maxW = (maxW >> 1) + maxW;
                        x = (GameScreen.screenWidth >> 1) + GameScreen.offsetX + 20;
                    }
                    if (textId >= 120 && textId <= 126) {
                        maxW += 10;
                        x -= 10;
                    }
                }
                if (Constants.levelId == 11) {
                    if (textId == 119 || textId == 135) {
                        maxW = GameScreen.screenWidth - 175 - 50;
                        x = 175;
                    }
                    if (textId >= 120 && textId <= 126) {
                        maxW += 10;
                        x -= 10;
                    }
                }
                if (GameScreen.autoLanguage && screen == 0) {
                    visible = false;
                }
                // ILANG 9 on level 3 places texts 74 to 81 at x 77 with width 98.
                if (Strings.getInt("ILANG", 0) == 9 && Constants.levelId == 3 && Strings.getInt("ILANG", 0) == 9 && textId >= 74 && textId <= 81) {
                    x = 77;
                    maxW = 98;
                }
                // Text is looked up by id as T followed by the number, then replaced per screen
                // below.
                String text = Strings.get("T" + textId);
                if (screen == 0 && textId == 1) {
                    text = Strings.get("M8");
                }
                int yOff = 0;
                int xOff;
                if (screen == 2) {
                    if (i2 == 1) {
                        text = Strings.get("LANG");
                    } else if (i2 == 2) {
                        // Option rows on screen 2: a setting value v adds string T(v + 114) after
                        // the label, so 1 adds T115; -1 adds NA. Row 3 adds NA when sound is not
                        // supported.
                        if (GameScreen.settings[3] == -1) {
                            text = text + " " + Strings.get("NA");
                        } else {
                            text = text + " " + Strings.get("T" + (GameScreen.settings[3] + 114));
                        }
                    } else if (i2 == 3) {
                        if (GameScreen.soundSupported) {
                            text = text + " " + Strings.get("T" + (GameScreen.settings[1] + 114));
                        } else {
                            text = text + " " + Strings.get("NA");
                        }
                    } else if (i2 == 4) {
                        text = text + " " + Strings.get("T" + (GameScreen.settings[0] + 114));
                    }
                    // On levels 11 and 6 these rows scroll with offsetX unless the submenu is
                    // open; row 0 never scrolls.
                    if ((Constants.levelId == 11 || Constants.levelId == 6) && !GameScreen.submenuOpen && i2 != 0) {
                        xOff = -GameScreen.offsetX;
                    } else {
                        xOff = 0;
                    }
                } else {
                    xOff = 0;
                }
                // An open submenu hides rows after 0; screen 1 hides its first text.
                if (screen == 2 && i2 > 0 && GameScreen.submenuOpen || screen == 1 && i2 == 0) {
                    visible = false;
                }
                if (screen == 2 && textId == 2 && GameScreen.submenuOpen && GameScreen.expandedMenu) {
                    visible = false;
                }
                // Shop screen: entry 0 is T(shopIndex + 120) and entry 1 T(shopIndex + 127). Entry
                // 2 is hidden at shop state 0, reads T135 at state 2, and otherwise needs
                // shopUnlocked or no requireUnlock. Entry 4 adds shopPrices[1] and shows only at
                // state 2 for shopIndex 4 and up.
                if (screen == 6) {
                    if (i2 != 0) {
                        if (i2 == 1) {
                            text = Strings.get("T" + (GameScreen.shopIndex + 127));
                            yOff = 0;
                        } else if (i2 == 2) {
                            if (GameScreen.shopStates[GameScreen.shopIndex] == 0) {
                                visible = false;
                            }
                            if (GameScreen.shopStates[GameScreen.shopIndex] == 2) {
                                text = Strings.get("T135");
                            }
                            if (GameScreen.shopUnlocked || !GameScreen.requireUnlock || GameScreen.shopStates[GameScreen.shopIndex] == 2) {
                                yOff = 0;
                            } else {
                                visible = false;
                                yOff = 0;
                            }
                        } else if (i2 != 4) {
                            yOff = 0;
                        } else {
                            text = text + " " + Integer.toString(GameScreen.shopPrices[1]);
                            if (GameScreen.shopStates[GameScreen.shopIndex] == 2 && GameScreen.shopIndex >= 4) {
                                yOff = 0;
                            } else {
                                visible = false;
                                yOff = 0;
                            }
                        }
                    } else {
                        text = Strings.get("T" + (GameScreen.shopIndex + 120));
                        if (Constants.levelId == 3 && GameScreen.screenHeight < 200) {
                            yOff = -8;
                        } else {
                            yOff = 0;
                        }
                    }
                    if (i2 <= 4) {
                        xOff = -GameScreen.offsetX;
                    }
                }
                // Screen 0 texts other than 6 follow unlockStates by text index and show only at
                // state 4.
                if (screen == 0 && (i2 != 6 && GameScreen.unlockStates[i2] != 4)) {
                    visible = false;
                }
                // Screens 3 and 10, and below screens 4, 5, 8 and 9, scroll every text after the
                // first with offsetX.
                if ((screen == 3 || screen == 10) && i2 != 0) {
                    xOff = -GameScreen.offsetX;
                }
                int gap;
                // Line gap -1 packs wrapped lines closer; screens 4 and 5 on level 10 use -5.
                if (screen != 4 && screen != 5 || Constants.levelId != 10) {
                    gap = -1;
                } else {
                    gap = -5;
                }
                if (i2 != 0 && (screen == 4 || screen == 5 || screen == 8 || screen == 9)) {
                    xOff = -GameScreen.offsetX;
                }
                // On ILANG 9 without NEA the language row shows the single letter "a".
                if (screen == 2 && i2 == 1 && Strings.getInt("ILANG", 0) == 9 && Strings.getInt("NEA", 0) == 0) {
                    text = "a";
                }
                // Row 5 of screen 2 shows the current profile's name.
                if (screen == 2 && i2 == 5) {
                    text = GameScreen.profiles[GameScreen.profileIndex].name;
                }
                if (screen == 10 && i2 == 1) {
                    font = 4;
                }
                // Screen 0 text 4 is dropped without extraItemEnabled.
                boolean shown = screen == 0 && i2 == 4 && !Strings.extraItemEnabled ? false : visible;
                // tutorial page counters
                if (Constants.levelId == 2 && (GameScreen.currentScreenId == 4 || GameScreen.currentScreenId == 5 || GameScreen.currentScreenId == 8
                        || GameScreen.currentScreenId == 9 || GameScreen.currentScreenId == 11 || GameScreen.currentScreenId == 12
                        || GameScreen.currentScreenId == 13 || GameScreen.currentScreenId == 14)) {
                    if (GameScreen.currentScreenId == 4 && textId == 158) {
                        text = "1/8";
                    } else if (GameScreen.currentScreenId == 8 && textId == 159) {
                        text = "2/8";
                    } else if (GameScreen.currentScreenId == 5 && textId == 160) {
                        text = "3/8";
                    } else if (GameScreen.currentScreenId == 9 && textId == 161) {
                        text = "4/8";
                    } else if (GameScreen.currentScreenId == 11 && textId == 158) {
                        text = "5/8";
                    } else if (GameScreen.currentScreenId == 12 && textId == 159) {
                        text = "6/8";
                    } else if (GameScreen.currentScreenId == 13 && textId == 160) {
                        text = "7/8";
                    } else if (GameScreen.currentScreenId == 14 && textId == 161) {
                        text = "8/8";
                    }
                }
                // On screen 3 with a notice, text 4 shows contact field 0 and text 151 shows field
                // 1, centred with textBoxWidth; other entries are skipped.
                if (shown) {
                    if (screen == 3) {
                        if (GameLevel.baseSeed > 0L && GameScreen.contactInfo != null) {
                            if (textId == 4) {
                                drawWrappedText(canvas, GameScreen.contactInfo[0], font, x + xOff, y + yOff, anchor, maxW, gap);
                            }
                            if (textId == 151) {
                                drawWrappedText(canvas, GameScreen.contactInfo[1], font, GameScreen.screenWidth >> 1, y + yOff, anchor,
                                        Constants.textBoxWidth, GameScreen.fonts[font].lineHeight() >> 1);
                            }
                        } else {
                            drawWrappedText(canvas, text, font, x + xOff, y + yOff, anchor, maxW, gap);
                        }
                    } else {
                        drawWrappedText(canvas, text, font, x + xOff, y + yOff, anchor, maxW, gap);
                    }
                }
            }
        }

        // Params are copied once per screen change, so the countdown in animParams[9] is not
        // refilled while the same screen stays.
        if (screenDirty) {
            for (int i = 0; i < 10; ++i) {
                animParams[i] = screenLayouts[screen].params[i];
            }
            screenDirty = false;
        }
        // params 8 and 9: screen to switch to and the countdown before the switch
        if (animParams[8] != 255 && --animParams[9] <= 0) {
            // A countdown of 30 switches on the 30th call; the count stays at or below 0
            // afterwards, so the switch is applied again on each call until a different screen is
            // drawn and reloads params.
            GameScreen.currentScreenId = animParams[8];
            // When connected, reaching screen 0 loads the ad, or hides a loaded one whose second
            // counter is at or below 0; any other screen hides it.
            if (GameScreen.connected) {
                if (GameScreen.currentScreenId == 0) {
                    if (AdTask.isLoaded()) {
                        if (AdTask.getCounters()[1] <= 0) {
                            AdTask.hide();
                        }
                    } else {
                        AdTask.load();
                    }
                } else {
                    AdTask.hide();
                }
            }
        }
    }

    /**
     * Draws the level view: static list 0 offset by the view position, then each active dynamic
     * object's animation, with frames kept in spriteStates by object index. Needs a resource that
     * filled dynamicObjects.
     */
    public static void drawDynamicObjects(Canvas2 canvas, int offsetX, int offsetY) {
        drawStaticPieces(canvas, 0, -offsetX, -offsetY);
        for (int i = 0; i < dynamicObjects.length; ++i) {
            int animId = dynamicObjects[i].animId;
            int x = dynamicObjects[i].x;
            int y = dynamicObjects[i].y;
            byte active = dynamicObjects[i].active;
            int state = spriteStates[i];
            if (active == 1) {
                spriteStates[i] = drawAnimation(canvas, animId, state, x - offsetX, y - offsetY);
            }
        }
    }

    /**
     * Draws one static list with every placement shifted by the offset; index must name a loaded
     * list.
     */
    public static void drawStaticPieces(Canvas2 canvas, int index, int offsetX, int offsetY) {
        for (int i = 0; i < staticPieces[index].length; ++i) {
            int sheet = staticPieces[index][i].sheet;
            int frame = staticPieces[index][i].frame;
            int x = staticPieces[index][i].x + offsetX;
            int y = staticPieces[index][i].y + offsetY;
            drawClippedSprite(canvas, sheet, frame, x, y);
        }
    }

    /**
     * Tests an item rectangle (x, y, width, height) against three square boxes near the touch,
     * sized hitSmall, hitMedium and hitLarge, and returns true at the first overlap. Their
     * top-left corners sit back from the touch point by hitInset, hitSmall and hitMedium.
     */
    public static boolean hitTestTouch(int tx, int ty, int[] item) {
        if (rectsIntersect(item, new int[]{tx - Constants.hitInset, ty - Constants.hitInset, Constants.hitSmall, Constants.hitSmall})) {
            return true;
        }
        if (rectsIntersect(item, new int[]{tx - Constants.hitSmall, ty - Constants.hitSmall, Constants.hitMedium, Constants.hitMedium})) {
            return true;
        }
        return rectsIntersect(item, new int[]{tx - Constants.hitMedium, ty - Constants.hitMedium, Constants.hitLarge, Constants.hitLarge});
    }

    /**
     * Accepts text whose every character is in the allowed set; an empty string passes. Mode 5
     * rejects all input.
     */
    public static boolean isValidNumericInput(String text) {
        if (GameScreen.mode == 5) return false;

        // With the board open, K and X are not allowed.
        String allowed = "0123456789K/[]$:X+a";
        if (GameScreen.boardOpen) {
            allowed = "0123456789/[]$:+a";
        }

        int len = text.length();
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            if (allowed.indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Overlap test for (x, y, width, height) rectangles that compares centre distance with summed
     * half sizes on each axis. Halving rounds down, and equal distance counts as apart: (0, 0, 10,
     * 10) and (10, 0, 10, 10) have centres 10 apart and half widths summing to 10, so they do not
     * intersect.
     */
    public static boolean rectsIntersect(int[] a, int[] b) {
        int ca = a[0] + (a[2] >> 1);
        int cb = b[0] + (b[2] >> 1);
        int dx = ca - cb;
        if (dx < 0) dx = -dx;

        if ((a[2] >> 1) + (b[2] >> 1) <= dx) return false;

        int ca2 = a[1] + (a[3] >> 1);
        int cb2 = b[1] + (b[3] >> 1);
        int dy = ca2 - cb2;
        if (dy < 0) dy = -dy;

        if ((a[3] >> 1) + (b[3] >> 1) <= dy) return false;
        return true;
    }

    /**
     * Reads a resource into a new array of length bytes, or 36000 when length is -1. readFully
     * wants the whole array, so a shorter resource ends in an exception that is caught here,
     * leaving the bytes read so far followed by zeros; a resource that cannot be opened gives an
     * all-zero array, and the caller is not told.
     */
    public static byte[] readResource(String name, int length) {
        int len = length == -1 ? 36000 : length;
        byte[] data = new byte[len];

        DataInputStream in = null;
        try {
            in = new DataInputStream(SaveManager.openResource(name));
            in.readFully(data);
            in.close();
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable t) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // Errors that are not exceptions are rethrown after the stream is closed.
            throw t;
        }

        return data;
    }

    /**
     * Linear step from the start point (start, progress) toward (a, b), step out of total: a =
     * 100, start = 0, step 1 of 4 gives x = 25. total 0 returns the start point instead of
     * dividing by zero.
     */
    public static int[] interpolateCoord(int a, int b, int start, int progress, int total, int step) {
        int[] out = new int[2];
        if (total == 0) {
            out[0] = start;
            out[1] = progress;
            return out;
        }
        out[0] = (a - start) * step / total + start;
        out[1] = (b - progress) * step / total + progress;
        return out;
    }

    /**
     * Centres a panel on screen, draws it through drawPanel and returns its top-left. The y adds
     * half the height left over past whole tiles: screen 240, height 100, tile 16 leaves 4, so y =
     * (240 - 100 + 2) >> 1 = 71.
     */
    public static int[] drawCenteredPanel(Canvas2 canvas, int width, int height, String title, int panelAnim, int panelState, boolean useTitle) {
        int[] out = new int[2];
        int rem = height - height / Constants.tileSize * Constants.tileSize;
        out[0] = GameScreen.screenWidth - width >> 1;
        out[1] = (GameScreen.screenHeight - height + (rem >> 1)) >> 1;
        // panelState -1 draws like state 0 but 15 pixels higher.
        if (panelState == -1) {
            panelState = 0;
            out[1] -= 15;
        }
        drawPanel(canvas, width, height, title, panelAnim, panelState, out, useTitle);
        return out;
    }

    /**
     * Draws a panel from frames of panelAnim: 0 and 1 for the top corners (9 and 10 when
     * panelState is 1), 3 and 2 for the bottom corners, 4 and 6 for the top and bottom edges, 7
     * and 5 for the left and right edges, and 8 for the fill, then the optional title. Returns pos
     * as given.
     */
    public static int[] drawPanel(Canvas2 canvas, int width, int height, String title, int panelAnim, int panelState, int[] pos, boolean useTitle) {
        int rem = height - height / Constants.tileSize * Constants.tileSize;
        int offsetY = 0;
        // Levels 3 and 4 pull the bottom row up one pixel for odd heights.
        if (Constants.levelId == 3 || Constants.levelId == 4) {
            offsetY = height % 2;
        }
        int frame = panelState == 1 ? 9 : 0;
        drawAnimation(canvas, panelAnim, frame, pos[0], pos[1]);
        drawAnimation(canvas, panelAnim, frame + 1, pos[0] + width - Constants.tileSize, pos[1]);
        drawAnimation(canvas, panelAnim, 2, pos[0] + width - Constants.tileSize, pos[1] + height - Constants.tileSize - offsetY);
        drawAnimation(canvas, panelAnim, 3, pos[0], pos[1] + height - Constants.tileSize - offsetY);
        // Edge and fill counts leave out the two corner tiles.
        int xCount = width / Constants.tileSize - 2;
        for (int i = 0; i < xCount; ++i) {
            drawAnimation(canvas, panelAnim, 4, pos[0] + (i + 1) * Constants.tileSize, pos[1]);
            drawAnimation(canvas, panelAnim, 6, pos[0] + (i + 1) * Constants.tileSize, pos[1] + height - Constants.tileSize - offsetY);
        }
        int yCount = height / Constants.tileSize - 2;
        // A height that is not a whole number of tiles gets one more row so the fill reaches the
        // bottom row, which it then overlaps: height 100 with tile 16 draws 5 inner rows.
        if (rem != 0) ++yCount;
        for (int j = 0; j < yCount; ++j) {
            drawAnimation(canvas, panelAnim, 7, pos[0], pos[1] + (j + 1) * Constants.tileSize);
            drawAnimation(canvas, panelAnim, 5, pos[0] + width - Constants.tileSize, pos[1] + (j + 1) * Constants.tileSize);
        }
        for (int i = 0; i < xCount; ++i) {
            for (int j = 0; j < yCount; ++j) {
                drawAnimation(canvas, panelAnim, 8, pos[0] + (i + 1) * Constants.tileSize, pos[1] + (j + 1) * Constants.tileSize);
            }
        }
        // Title: without useTitle, animation 36 is drawn with frame 1 while GameScreen.pulse is
        // set and frame 0 otherwise; with it, a banner from animation 12 or 15 depending on level,
        // raised 50 more on level 15. Other levels get no banner, but the title text is still
        // drawn, centred 8 pixels above the panel.
        if (title != null) {
            if (!useTitle) {
                int frame2 = GameScreen.pulse ? 1 : 0;
                drawAnimation(canvas, 36, frame2, pos[0] + (width - Constants.titleWidth >> 1), pos[1] - Constants.titleY);
            } else if (Constants.levelId == 9 || Constants.levelId == 12 || Constants.levelId == 13 || Constants.levelId == 14) {
                drawAnimation(canvas, 12, 0, pos[0] + (width - Constants.panelWidth >> 1), pos[1] - Constants.titleY);
            } else if (Constants.levelId == 15) {
                drawAnimation(canvas, 12, 0, pos[0] + (width - Constants.panelWidth >> 1), pos[1] - Constants.titleY - 50);
            } else if (Constants.levelId == 11) {
                drawAnimation(canvas, 12, 0, pos[0] + (width - Constants.panelWidth >> 1), pos[1] - Constants.titleY);
            } else if (Constants.levelId == 10) {
                drawAnimation(canvas, 15, 0, pos[0] + (width - Constants.panelWidth >> 1), pos[1] - Constants.titleY);
            } else if (Constants.levelId == 6) {
                drawAnimation(canvas, 15, 0, pos[0] + (width - Constants.panelWidth >> 1), pos[1] - Constants.titleY);
            }
            GameScreen.fonts[0].drawText(canvas, title, pos[0] + (width >> 1), pos[1] - 8, 17);
        }
        return pos;
    }

    /**
     * Like drawAnimationFrames but leaves out the piece at skipIndex; a skipIndex past the piece
     * count leaves out nothing.
     */
    private static int drawAnimationSkipping(Canvas2 canvas, int animId, int frame, int cx, int cy, int skipIndex) {
        int count = animFrames[animId].length;
        if (frame >= count) frame = 0;
        int n = animFrames[animId][frame] == null ? 0 : animFrames[animId][frame].length;
        for (int i = 0; i < n; ++i) {
            int sheet = animFrames[animId][frame][i].sheet;
            int sprite = animFrames[animId][frame][i].frame;
            int x = animFrames[animId][frame][i].x + cx;
            int y = animFrames[animId][frame][i].y + cy;
            if (i != skipIndex) {
                drawClippedSprite(canvas, sheet, sprite, x, y);
            }
        }
        return --count <= frame ? 0 : frame + 1;
    }

    /**
     * Loads sheets 6 down to 1 into GameScreen.layers, sheet 3 only when hasExtraSheet is set. A
     * sheet that fails to load leaves its layer as it was, and drawClippedSprite skips null
     * layers.
     */
    public static void loadImagesPlaceholder() {
        // sprite sheets 1..6 are stored as /img/b.png .. /img/g.png
        for (int i = 6; i >= 1; --i) {
            try {
                String name = "/img/" + (char) (i + 97) + ".png";
                if (i != 3 || Strings.hasExtraSheet) {
                    GameScreen.layers[i] = GameImage.createImage(name);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets where the camera heads. With scrollSpeed 0 the focus jumps there at once; otherwise
     * updateCamera moves it. A non-zero cameraMode is reset to 0, which centres targetOffsetX at
     * (screenWidth - viewWidth) >> 1.
     */
    public static void setCameraTarget(int x, int y, int speed) {
        if (scrollSpeed == 0) {
            targetX = x;
            smoothedX = x;
            targetY = y;
            smoothedY = y;
        } else {
            targetX = x;
            targetY = y;
        }
        if (cameraMode != 0) {
            cameraMode = 0;
            if (cameraMode == 0) {
                targetOffsetX = GameScreen.screenWidth - viewWidth >> 1;
            } else if (cameraMode == 1) {
                targetOffsetX = GameScreen.screenWidth - viewWidth;
            } else if (cameraMode == 2) {
                targetOffsetX = 0;
            }
        }
    }

    /**
     * Draws layout screen 3 with only slots 0 to 3, plus slot 4 on some levels. The HUD and texts
     * then depend on GameScreen.lastIndex: 4 is a scrolling list of Session.lines, 12 a score table
     * or error message, and 13 contact details or a built multi-line text.
     */
    public static void drawGameScreen(Canvas2 canvas) {
        // Static pieces first so sprites and text paint over them.
        if (screenLayouts[3].pieces != null) {
            int n = screenLayouts[3].pieces.length;
            for (int i = 0; i < n; ++i) {
                drawStaticPieces(canvas,
                        screenLayouts[3].pieces[i].first,
                        screenLayouts[3].pieces[i].second,
                        screenLayouts[3].pieces[i].third);
            }
        }

        int n = screenLayouts[3].sprites == null ? 0 : screenLayouts[3].sprites.length;
        if (currentScreen != 3) {
            for (int i = 0; i < spriteStates.length; ++i) {
                spriteStates[i] = 0;
            }
            currentScreen = 3;
            screenDirty = true;
        }

        for (int i = 0; i < n; ++i) {
            int animId = screenLayouts[3].sprites[i].first;
            int x = screenLayouts[3].sprites[i].second;
            int y = screenLayouts[3].sprites[i].third;
            int state = spriteStates[i];

            // Slots 0 to 3 always, slot 4 only on levels 6, 10, 11, 12, 14 and 15; other slots are
            // neither drawn nor recorded in itemTypes.
            if (i <= 3 || (i == 4 && (Constants.levelId == 6 || Constants.levelId == 10 || Constants.levelId == 11 || Constants.levelId == 12 || Constants.levelId == 14 || Constants.levelId == 15))) {
                boolean animate = true;
                if (i == 3) {
                    state = GameScreen.focusIndex == 101 ? 1 : 0;
                }
                // Slot 1 stays put; slots 2 and 3 scroll twice as far as slot 0.
                if (i != 1) x -= GameScreen.offsetX;
                if (i == 2 || i == 3) x -= GameScreen.offsetX;
                // Animation 12 is hidden while paused with lastIndex 13.
                if (GameScreen.paused && GameScreen.lastIndex == 13 && animId == 12) animate = false;
                if (animate) {
                    spriteStates[i] = drawAnimation(canvas, animId, state, x, y);
                }

                if (GameScreen.itemTypes == null || (GameScreen.itemTypes != null && GameScreen.itemTypes.length != n)) {
                    GameScreen.itemTypes = new int[n];
                }
                GameScreen.itemTypes[i] = animId;
            }
        }

        // HUD cell: the footer for lastIndex 4; for 13, the notice cell when a notice is pending,
        // otherwise the footer if showFooter is set.
        if (GameScreen.lastIndex == 4) {
            drawHud(canvas, 1);
        } else if (GameScreen.lastIndex == 13) {
            if (GameLevel.baseSeed > 0L) {
                if (GameScreen.contactInfo != null && GameScreen.contactInfo[4] != null && Strings.showNotice) {
                    drawHud(canvas, 0);
                }
            } else if (Strings.showFooter) {
                drawHud(canvas, 1);
            }
        }

        int m = screenLayouts[3].texts == null ? 0 : screenLayouts[3].texts.length;
        for (int i2 = 0; i2 < m; ++i2) {
            byte font = screenLayouts[3].texts[i2].font;
            int textId = screenLayouts[3].texts[i2].textId;
            int x = screenLayouts[3].texts[i2].x;
            int y = screenLayouts[3].texts[i2].y;
            byte anchor = screenLayouts[3].texts[i2].align;
            byte mode = screenLayouts[3].texts[i2].mode;
            int maxW = screenLayouts[3].texts[i2].maxWidth;

            if (maxW == 255) maxW = 1000;
            if (maxW == 247) maxW = 275;
            if (maxW == 250) maxW = 300;

            if (mode >= 3) y = GameScreen.screenHeight - y;
            if (mode == 1 || mode == 4) x += GameScreen.screenWidth >> 1;
            if (mode == 2 || mode == 5) x = GameScreen.screenWidth - x;

            // Every text but the first scrolls with offsetX.
            int xOff = i2 == 0 ? 0 : -GameScreen.offsetX;
            // Text 4 is the heading, chosen by lastIndex: ONLINE for 4; ONLINE, T161 or T0 for 12
            // depending on the error code and moveMode; contact field 0 or T4 for 13, and nothing
            // while paused without a notice.
            if (textId == 4) {
                if (GameScreen.lastIndex == 4) {
                    drawWrappedText(canvas, Strings.get("ONLINE"), font, x + xOff, y, anchor, maxW, -1);
                } else if (GameScreen.lastIndex == 12) {
                    if (Session.errorCode != 0) {
                        drawWrappedText(canvas, Strings.get("ONLINE"), font, x + xOff, y, anchor, maxW, -1);
                    } else if (GameScreen.moveMode == 2) {
                        drawWrappedText(canvas, Strings.get("T161"), font, x + xOff, y, anchor, maxW, -1);
                    } else {
                        drawWrappedText(canvas, Strings.get("T0"), font, x + xOff, y, anchor, maxW, -1);
                    }
                } else if (GameScreen.lastIndex == 13) {
                    if (GameLevel.baseSeed > 0L && GameScreen.contactInfo != null) {
                        drawWrappedText(canvas, GameScreen.contactInfo[0], font, x + xOff, y, anchor, maxW, -1);
                    } else if (!GameScreen.paused) {
                        drawWrappedText(canvas, Strings.get("T4"), font, x + xOff, y, anchor, maxW, -1);
                    }
                }
            }

            if (textId == 151) {
                // A single space by default, so the body drawn below is a blank line when no case
                // fills it.
                String text = " ";
                switch (GameScreen.lastIndex) {
                    case 12:
                        if (Session.errorCode != 0) {
                            text = Strings.get("er" + Session.errorCode);
                        }
                        break;
                    case 13:
                        if (GameLevel.baseSeed > 0L && GameScreen.contactInfo != null) {
                            text = GameScreen.contactInfo[1];
                        } else if (!GameScreen.paused) {
                            // Width between the side margins, used to decide whether long strings
                            // need extra breaks.
                            int padX = Constants.sideMargin << 1;
                            int w = GameScreen.screenWidth - padX;
                            // noPay later replaces the whole built text with T154 alone.
                            boolean noPay = Strings.getInt("WLOG", 0) == 1 || Strings.getInt("ABO154", 0) == 1;
                            text = Strings.get("T151") + "^" + Strings.get("T152");
                            text = text + "^" + Strings.get("T59");
                            text = text + "^" + Strings.get("T61");
                            text = text + "^" + Strings.get("T153");
                            // T154 that is too wide gets a line break after its first '@'.
                            if (GameScreen.fonts[0].textWidth(Strings.get("T154")) > w) {
                                text = text + "^" + replaceChar(Strings.get("T154"), '@', "@^", true);
                            } else {
                                text = text + "^" + Strings.get("T154");
                            }
                            if (noPay) {
                                text = Strings.get("T154");
                            } else {
                                text = text + "^" + Strings.get("T67");
                                text = text + "^" + Strings.get("T68");
                                // T69 that is too wide puts each word on its own line.
                                if (GameScreen.fonts[0].textWidth(Strings.get("T69")) > w) {
                                    text = text + "^" + replaceChar(Strings.get("T69"), ' ', "^", false);
                                } else {
                                    text = text + "^" + Strings.get("T69");
                                }
                                text = text + "^" + Strings.get("T70");
                                text = text + " " + Strings.get("T71");
                            }
                        }
                        break;
                }

                // While paused on lastIndex 13 the built text gives way to infoImage; any other
                // lastIndex, or 12 with an error, uses the centred textBoxWidth layout at the end.
                if (GameScreen.lastIndex == 4) {
                    int rowY = Session.listStartY;
                    // Draws visibleCount lines starting at firstLine, each lineHeight lower;
                    // firstLine + visibleCount must not pass the number of lines.
                    for (int i = 0; i < Session.visibleCount; ++i) {
                        GameScreen.fonts[0].drawText(canvas,
                                (String) Session.lines.elementAt(Session.firstLine + i),
                                Constants.sideMargin,
                                rowY,
                                20);
                        rowY += Constants.lineHeight;
                    }
                    // Scroll arrows come from sheet 2, with frame numbers that differ on levels 3
                    // and 4: up when lines are hidden above, and down, placed under the last row,
                    // when lines remain below.
                    if (Session.scrollable) {
                        if (Session.firstLine > 0) {
                            int up = Constants.levelId != 3 && Constants.levelId != 4 ? 27 : 22;
                            drawClippedSprite(canvas, 2,
                                    up,
                                    (GameScreen.screenWidth >> 1) - Constants.popupOffsetX,
                                    Session.listStartY - Constants.lineHeight - Constants.popupOffsetY);
                        }
                        if (Session.firstLine + Session.visibleCount < Session.lines.size()) {
                            int down = Constants.levelId != 3 && Constants.levelId != 4 ? 22 : 19;
                            drawClippedSprite(canvas, 2,
                                    down,
                                    (GameScreen.screenWidth >> 1) - Constants.popupOffsetX,
                                    rowY);
                        }
                    }
                } else if (GameScreen.lastIndex == 12 && Session.errorCode == 0) {
                    int rowY = Session.entriesStartY;
                    for (int i = 0; i < Session.visibleEntries; ++i) {
                        // Highlighted rows get a filled background before their text.
                        if (((ScoreEntry) Session.entries.elementAt(Session.firstEntry + i)).highlighted) {
                            canvas.setColor(18848);
                            canvas.fillRect(Constants.sideMargin,
                                    rowY,
                                    GameScreen.screenWidth - (Constants.sideMargin << 1),
                                    Constants.lineHeight);
                        }
                        ScoreEntry e = (ScoreEntry) Session.entries.elementAt(Session.firstEntry + i);
                        // Left and right numbers are drawn only when positive; the label is drawn
                        // for every row.
                        if (e.leftValue > 0) {
                            GameScreen.fonts[0].drawText(canvas, "" + e.leftValue, Session.prefixX, rowY, 24);
                        }
                        GameScreen.fonts[0].drawText(canvas,
                                ((ScoreEntry) Session.entries.elementAt(Session.firstEntry + i)).label,
                                Session.labelX,
                                rowY,
                                20);
                        if (((ScoreEntry) Session.entries.elementAt(Session.firstEntry + i)).rightValue > 0) {
                            GameScreen.fonts[0].drawText(canvas,
                                    "" + ((ScoreEntry) Session.entries.elementAt(Session.firstEntry + i)).rightValue,
                                    Session.suffixX,
                                    rowY,
                                    24);
                        }
                        rowY += Constants.lineHeight;
                    }
                    if (Session.scrollableEntries) {
                        if (Session.firstEntry > 0) {
                            int up = Constants.levelId != 3 && Constants.levelId != 4 ? 27 : 22;
                            drawClippedSprite(canvas, 2,
                                    up,
                                    (GameScreen.screenWidth >> 1) - Constants.popupOffsetX,
                                    Session.entriesStartY - Constants.lineHeight - Constants.popupOffsetY);
                        }
                        if (Session.firstEntry + Session.visibleEntries < Session.entries.size()) {
                            int down = Constants.levelId != 3 && Constants.levelId != 4 ? 22 : 19;
                            drawClippedSprite(canvas, 2,
                                    down,
                                    (GameScreen.screenWidth >> 1) - Constants.popupOffsetX,
                                    rowY);
                        }
                    }
                } else if (GameScreen.lastIndex == 13) {
                    if (!GameScreen.paused) {
                        drawWrappedText(canvas,
                                text,
                                font,
                                GameScreen.screenWidth >> 1,
                                y,
                                anchor,
                                GameScreen.screenWidth - (Constants.sideMargin << 1),
                                2);
                    } else {
                        canvas.drawImage(GameScreen.infoImage, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 3);
                    }
                } else {
                    // Message drawn in textBoxWidth with half a line height of extra gap between
                    // lines.
                    drawWrappedText(canvas,
                            text,
                            font,
                            GameScreen.screenWidth >> 1,
                            y,
                            anchor,
                            Constants.textBoxWidth,
                            GameScreen.fonts[font].lineHeight() >> 1);
                }
            }
        }
    }

    /**
     * Shows one square cell of activeDialog in the bottom-left corner. The image shifts left by
     * whole cells: cell 0 for mode 0, cell 2 otherwise, plus one when focusIndex is 9101. With
     * hudBarHeight 20, mode 1 and that focus, the image is drawn at x -60 and its fourth cell
     * shows.
     */
    private static void drawHud(Canvas2 canvas, int mode) {
        int yOff = 0;
        if (mode != 0) {
            yOff = Constants.hudBarHeight << 1;
        }
        if (GameScreen.focusIndex == 9101) {
            yOff += Constants.hudBarHeight;
        }
        canvas.setClip(0, GameScreen.screenHeight - Constants.hudBarHeight, Constants.hudBarHeight, Constants.hudBarHeight);
        try {
            // Any failure while drawing the image is swallowed so the clip reset below still runs.
            canvas.drawImage(GameScreen.activeDialog, 0 - yOff, GameScreen.screenHeight, 36);
        } catch (Throwable ignored) {
        }
        canvas.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Draws one cell of a sprite sheet at (x, y) by clipping to the cell's width and height and
     * drawing the whole sheet image shifted back by the cell's position. The clip is then reset to
     * the full screen, dropping any clip the caller had set.
     */
    private static void drawClippedSprite(Canvas2 canvas, int sheet, int frame, int x, int y) {
        // Some modes draw certain sheets from another image layer while the cell rectangle still
        // comes from the original sheet number: in mode 3, sheet 2 is drawn from layer 6 using
        // cellBounds[2].
        int fixed = sheet;
        if (GameScreen.mode == 1) {
            if (sheet == 2) fixed = 4;
            else if (sheet == 3) fixed = 5;
        } else if (GameScreen.mode == 3) {
            if (sheet == 1) fixed = 2;
            else if (sheet == 2) fixed = 6;
        } else if (GameScreen.mode == 4) {
            if (sheet == 1) fixed = 2;
            else if (sheet == 2) fixed = 4;
        } else if (GameScreen.mode == 5) {
            if (sheet == 1) fixed = 2;
            else if (sheet == 3) fixed = 4;
        }

        int ox = cellBounds[sheet][frame].left;
        int oy = cellBounds[sheet][frame].top;
        int cw = cellBounds[sheet][frame].right;
        int ch = cellBounds[sheet][frame].bottom;

        // positive limit cuts off below that y, negative cuts off right of -limit
        if (fontIndex != 0) {
            if (fontIndex > 0) {
                if (y >= fontIndex) return;
                // Trims the height so nothing below the limit shows: limit 100, y 90, height 20
                // gives height 10.
                if (y + ch > fontIndex) ch = fontIndex - y;
            } else {
                if (x >= -fontIndex) return;
                if (x + cw > -fontIndex) cw = -fontIndex - x;
            }
        }

        canvas.setClip(x, y, cw, ch);
        // A sheet that is not loaded is skipped without error.
        if (GameScreen.layers[fixed] != null) {
            canvas.drawImage(GameScreen.layers[fixed], x - ox, y - oy, 20);
        }
        canvas.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Loads a level resource and sets GameScreen.mode. The header lists six sections, each a count
     * byte followed by that many big-endian unsigned short byte offsets; each entry is parsed by
     * moving readPos to its offset. Section 0 holds cell rectangles, 1 static lists, 2 animations,
     * 4 screen layouts or dynamic objects, and 5 the map size.
     */
    public static void loadLevel(String resourceName, int mode) {
        // Old tables are released first, so if loading fails partway the renderer is left without
        // tables.
        releaseResources();
        rawData = readResource(resourceName, -1);
        GameScreen.mode = mode;
        readPos = 0;

        // When connected, mode 0 starts the ad task if its state is -1, mode 1 shows it, and other
        // modes hide it.
        if (GameScreen.connected) {
            if (GameScreen.mode == 0) {
                if (AdTask.getState() == -1) {
                    AdTask.start();
                }
            } else if (GameScreen.mode == 1) {
                AdTask.show();
            } else {
                AdTask.hide();
            }
        }

        // Header: for each of the six sections, a count byte and then count offsets.
        for (int i = 0; i < sectionTables.length; ++i) {
            int count = readUnsignedByte();
            sectionTables[i] = new int[count];
            for (int j = 0; j < sectionTables[i].length; ++j) {
                sectionTables[i][j] = readUnsignedShort();
            }
        }

        // Each sheet entry: a short count, then left, top, right and bottom as shorts.
        cellBounds = new Rect2[sectionTables[0].length][];
        for (int i = 0; i < sectionTables[0].length; ++i) {
            readPos = sectionTables[0][i];
            int count = readUnsignedShort();
            cellBounds[i] = new Rect2[count];
            for (int j = 0; j < count; ++j) {
                Rect2 r = new Rect2();
                r.left = readUnsignedShort();
                r.top = readUnsignedShort();
                r.right = readUnsignedShort();
                r.bottom = readUnsignedShort();
                cellBounds[i][j] = r;
            }
        }

        // Static list: a count byte, then per placement a sheet byte and frame, x and y shorts, 7
        // bytes in all.
        if (sectionTables[1] != null && sectionTables[1].length > 0) {
            staticPieces = new SpritePlacement[sectionTables[1].length][];
            for (int i = 0; i < sectionTables[1].length; ++i) {
                readPos = sectionTables[1][i];
                int count = readUnsignedByte();
                staticPieces[i] = new SpritePlacement[count];
                for (int j = 0; j < count; ++j) {
                    SpritePlacement s = new SpritePlacement();
                    s.sheet = (byte) readUnsignedByte();
                    s.frame = readUnsignedShort();
                    s.x = readUnsignedShort();
                    s.y = readUnsignedShort();
                    staticPieces[i][j] = s;
                }
            }
        }

        // Animation: a frame count byte, then per frame a piece count byte and that many 7-byte
        // placements.
        if (sectionTables[2] != null && sectionTables[2].length > 0) {
            animFrames = new SpritePlacement[sectionTables[2].length][][];
            for (int i = 0; i < sectionTables[2].length; ++i) {
                readPos = sectionTables[2][i];
                int count = readUnsignedByte();
                animFrames[i] = new SpritePlacement[count][];
                for (int j = 0; j < count; ++j) {
                    int count2 = readUnsignedByte();
                    // Frames with no pieces are left null.
                    if (count2 > 0) {
                        animFrames[i][j] = new SpritePlacement[count2];
                        for (int k = 0; k < count2; ++k) {
                            SpritePlacement s = new SpritePlacement();
                            s.sheet = (byte) readUnsignedByte();
                            s.frame = readUnsignedShort();
                            s.x = readUnsignedShort();
                            s.y = readUnsignedShort();
                            animFrames[i][j][k] = s;
                        }
                    }
                }
            }
        }

        // Resources ending in b.l or c.l carry dynamic objects in section 4; all others carry
        // screen layouts.
        if (!resourceName.endsWith("b.l") && !resourceName.endsWith("c.l")) {
            if (sectionTables[4] != null && sectionTables[4].length > 0) {
                screenLayouts = new ScreenLayout[sectionTables[4].length];
                for (int i = 0; i < sectionTables[4].length; ++i) {
                    ScreenLayout layout = new ScreenLayout();
                    readPos = sectionTables[4][i];

                    // Layout: pieces, then sprites, each as a count byte and 8-byte records (id
                    // byte, flip byte, length, x and y shorts), then 10-byte text records followed
                    // by 10 param bytes.
                    int count = readUnsignedByte();
                    if (count > 0) {
                        layout.pieces = new IntTriple[count];
                        for (int j = 0; j < count; ++j) {
                            IntTriple p = new IntTriple();
                            int[] v = new int[3];
                            v[0] = readUnsignedByte();
                            int flip = readUnsignedByte();
                            int len = readUnsignedShort();
                            v[1] = readUnsignedShort();
                            v[2] = readUnsignedShort();
                            // Flip 1 measures y up from the screen bottom: screenHeight 240,
                            // length 40 and y 10 give 240 - 40 - 10 = 190.
                            if (flip == 1) {
                                v[2] = GameScreen.screenHeight - len - v[2];
                            }
                            p.first = v[0];
                            p.second = v[1];
                            p.third = v[2];
                            layout.pieces[j] = p;
                        }
                    }

                    count = readUnsignedByte();
                    if (count > 0) {
                        layout.sprites = new IntTriple[count];
                        for (int j = 0; j < count; ++j) {
                            IntTriple p = new IntTriple();
                            int[] v = new int[3];
                            v[0] = readUnsignedByte();
                            int flip = readUnsignedByte();
                            int len = readUnsignedShort();
                            v[1] = readUnsignedShort();
                            v[2] = readUnsignedShort();
                            if (flip == 1) {
                                v[2] = GameScreen.screenHeight - len - v[2];
                            }
                            p.first = v[0];
                            p.second = v[1];
                            p.third = v[2];
                            layout.sprites[j] = p;
                        }
                    }

                    count = readUnsignedByte();
                    if (count > 0) {
                        layout.texts = new TextEntry[count];
                        for (int j = 0; j < count; ++j) {
                            TextEntry t = new TextEntry();
                            t.font = (byte) readUnsignedByte();
                            t.textId = readUnsignedByte();
                            t.x = readUnsignedShort();
                            t.y = readUnsignedShort();
                            t.align = (byte) readUnsignedByte();
                            t.mode = (byte) readUnsignedByte();
                            t.maxWidth = readUnsignedByte();
                            t.extra = (byte) readUnsignedByte();
                            layout.texts[j] = t;
                        }
                        // Params exist only after a non-empty text list; a layout without texts
                        // keeps params null, and drawScreen reads params when it switches to a
                        // screen.
                        layout.params = new int[10];
                        for (int j = 0; j < 10; ++j) {
                            layout.params[j] = readUnsignedByte();
                        }
                    }

                    screenLayouts[i] = layout;
                }
            }
        } else {
            // Dynamic objects come from the first offset of section 4: a count byte, then per
            // object an animation byte, x and y shorts and an active byte.
            if (sectionTables[4] != null && sectionTables[4].length > 0) {
                readPos = sectionTables[4][0];
                int count = readUnsignedByte();
                dynamicObjects = new DynamicObject[count];
                for (int i = 0; i < count; ++i) {
                    DynamicObject d = new DynamicObject();
                    d.animId = readUnsignedByte();
                    d.x = readUnsignedShort();
                    d.y = readUnsignedShort();
                    d.active = (byte) readUnsignedByte();
                    dynamicObjects[i] = d;
                }
            }
        }

        // Map size is read only in modes other than 0, 5, 6 and 7.
        if (GameScreen.mode != 0 && GameScreen.mode != 5 && GameScreen.mode != 6 && GameScreen.mode != 7) {
            readPos = sectionTables[5][0];
            mapWidth = readUnsignedShort();
            mapHeight = readUnsignedShort();
        }

        // All slots restart at frame 0 for the new level.
        for (int i = 0; i < spriteStates.length; ++i) {
            spriteStates[i] = 0;
        }
        // The raw bytes are not kept once parsed.
        rawData = null;

        // Per-level position patches to animation 22 frame 0 in b.l resources; levels 10 and 12
        // touch piece 5, so that frame must hold at least six pieces there. Some depend on screen
        // width: level 6 on a 360-wide screen moves pieces 0 and 1 left by 40.
        if (resourceName.endsWith("b.l")) {
            if (Constants.levelId == 9) animFrames[22][0][4].x = 189;
            if (Constants.levelId == 6) animFrames[22][0][4].x = 94;
            if (Constants.levelId == 6 && GameScreen.screenWidth < 400) {
                animFrames[22][0][0].x -= 400 - GameScreen.screenWidth;
                animFrames[22][0][1].x -= 400 - GameScreen.screenWidth;
            }
            if (Constants.levelId == 10) {
                animFrames[22][0][0].x -= 5;
                animFrames[22][0][1].x -= 5;
                animFrames[22][0][4].x += 20;
                animFrames[22][0][5].x += 20;
            }
            if (Constants.levelId == 11 && GameScreen.screenWidth > 800) {
                animFrames[22][0][0].x += GameScreen.screenWidth - 800;
                animFrames[22][0][1].x += GameScreen.screenWidth - 800;
            }
            if (Constants.levelId == 12) {
                animFrames[22][0][0].x += 220;
                animFrames[22][0][1].x += 220;
                animFrames[22][0][1].y = 324;
                animFrames[22][0][4].y += 90;
                animFrames[22][0][5].x += 195;
                animFrames[22][0][5].y += 90;
            }
        }
    }

    /**
     * Intersection of corner-format rectangles, or null when empty; rectangles that share only an
     * edge count as empty.
     */
    private static int[] intersectRects(int[] a, int[] b) {
        int[] r = new int[4];
        if (a[0] < b[0]) r[0] = b[0]; else r[0] = a[0];
        if (a[1] < b[1]) r[1] = b[1]; else r[1] = a[1];
        if (a[2] > b[2]) r[2] = b[2]; else r[2] = a[2];
        if (a[3] > b[3]) r[3] = b[3]; else r[3] = a[3];
        if (r[0] >= r[2] || r[1] >= r[3]) return null;
        return r;
    }

    /**
     * Returns each piece position of a frame offset by (cx, cy); an out-of-range frame falls back
     * to 0 and an empty frame gives an empty array.
     */
    public static int[][] getFramePoints(int animId, int frame, int cx, int cy) {
        if (frame >= animFrames[animId].length) frame = 0;
        int n;
        if (animFrames[animId][frame] == null) n = 0;
        else n = animFrames[animId][frame].length;

        int[][] out = new int[n][2];
        for (int i = 0; i < n; ++i) {
            out[i][0] = animFrames[animId][frame][i].x + cx;
            out[i][1] = animFrames[animId][frame][i].y + cy;
        }
        return out;
    }

    /**
     * Moves the focus toward its target, then derives cameraX and cameraY so the focus sits in the
     * middle of the view area, clamped to the map. Call once per frame after setCameraTarget.
     */
    public static void updateCamera() {
        if (offsetX != targetOffsetX) {
            offsetX = clampTowards(offsetX, targetOffsetX, 0);
        }

        if (smoothedX != targetX) {
            smoothedX = clampTowards(smoothedX, targetX, scrollSpeed);
        }
        // Example: focus x 500, screen 240, view 200 gives 500 - 20 = 480, which is then clamped
        // to the range 0 to mapWidth - 240.
        cameraX = smoothedX - (GameScreen.screenWidth - viewWidth >> 1);
        if (cameraX < 0) cameraX = 0;
        // The low bound is applied first; on a map narrower than the screen the high bound then
        // goes negative, and the centring below replaces both.
        if (cameraX > mapWidth - GameScreen.screenWidth) cameraX = mapWidth - GameScreen.screenWidth;

        if (smoothedY != targetY) {
            smoothedY = clampTowards(smoothedY, targetY, scrollSpeed);
        }
        cameraY = smoothedY - (GameScreen.screenHeight - viewHeight >> 1);
        if (cameraY < 0) cameraY = 0;
        if (cameraY > mapHeight - GameScreen.screenHeight) cameraY = mapHeight - GameScreen.screenHeight;

        // A map smaller than the screen is centred: width 200 on a 240-wide screen gives cameraX
        // (200 - 240) >> 1 = -20.
        if (mapWidth < GameScreen.screenWidth) {
            cameraX = mapWidth - GameScreen.screenWidth >> 1;
        }
        if (mapHeight < GameScreen.screenHeight) {
            cameraY = mapHeight - GameScreen.screenHeight >> 1;
        }
    }

    /**
     * Moves current toward target by at most speed and never past it: 10 toward 25 with speed 4
     * gives 14, toward 12 gives 12.
     */
    public static int clampTowards(int current, int target, int speed) {
        if (target == current) return target;
        if (target > current) {
            return target > current + speed ? current + speed : target;
        }
        return target < current ? (target < current - speed ? current - speed : target) : target;
    }

    /**
     * Sets the view area size and puts scrollSpeed and cameraMode back to 0, so later
     * setCameraTarget calls snap the focus.
     */
    public static void setViewport(int width, int height, int speed, int mode) {
        viewWidth = width;
        viewHeight = height;
        scrollSpeed = 0;
        cameraMode = 0;
    }

    /**
     * Angle in whole degrees of the direction from (x1, y1) to (x2, y2), measured from the
     * negative x axis, between 0 and 360; equal points give 0. From (0, 0) to (0, 10) the ratio is
     * 0, the first bracket is index 89 (values 1 and 0), and since dy is positive the result is
     * 360 - 89 = 271.
     */
    public static int angleBetween(int x1, int y1, int x2, int y2) {
        if (x1 == x2 && y1 == y2) return 0;

        int dx = x2 - x1;
        int dy = y2 - y1;
        // num over den is 100 times the cosine between (dx, dy) and (-100, 0); den uses
        // rounded-down lengths, which are never shorter than |dx|, so the ratio stays within -100
        // to 100.
        int num = -100 * dx + 0 * dy;
        int den = isqrt(0 * 0 + 100 * 100) * isqrt(dx * dx + dy * dy);
        int ratio = 100 * num / den;

        int angle = 0;
        // Takes the first index whose value and the next one bracket the ratio; the table never
        // rises and spans 100 to -100, so a bracket is found for every ratio.
        for (int i = 0; i < 179; ++i) {
            if (cosTable100[i] >= ratio && cosTable100[i + 1] <= ratio) {
                angle = i;
                break;
            }
        }

        // Directions with positive dy are mirrored to 360 - angle, covering the full turn.
        if (0 * dx + -100 * dy < 0) {
            angle = 360 - angle;
        }
        return angle;
    }

    /**
     * Looks up the setting named by GameLevel.codeBytes with a random fallback, and stores "1"
     * under that name when the value read is positive.
     */
    public static final void verifyKey() {
        int rand = Math.abs(GameLevel.randomValue());
        int score = Strings.getInt(new String(GameLevel.codeBytes), rand);
        if (score > 0) {
            Strings.store(new String(GameLevel.codeBytes), "1");
        }
    }

    /**
     * Corner-format 30-by-30 square centred on (x, y), whatever size is passed: (50, 40) gives
     * (35, 25, 65, 55).
     */
    private static int[] makeCenteredRect(int x, int y, int size) {
        int s = 15;
        return new int[]{x - s, y - s, x + s, y + s};
    }

    /**
     * Next byte as 0 to 255, advancing readPos.
     */
    private static int readUnsignedByte() {
        return rawData[readPos++] & 255;
    }

    /**
     * Hit test for a 100-pixel-wide button beside the screen centre: starting 20 right of centre
     * in mode 4, otherwise 120 left of centre. Its y and height come from the animation's first
     * piece. Returns 0 when a 30-by-30 square around the touch overlaps it, else -1.
     */
    public static int checkTouchOnButton(int animId, int x, int y, int mode) {
        int[] probe = makeCenteredRect(x, y, 0);
        int[] r = new int[4];

        byte sheet = animFrames[animId][0][0].sheet;
        int frame = animFrames[animId][0][0].frame;

        if (mode == 4) {
            r[0] = (GameScreen.screenWidth >> 1) + 20;
        } else {
            r[0] = (GameScreen.screenWidth >> 1) - 120;
        }
        r[1] = animFrames[animId][0][0].y;
        r[2] = r[0] + 100;
        r[3] = r[1] + cellBounds[sheet][frame].bottom;

        int[] hit = intersectRects(r, probe);
        if (hit == null) return -1;

        int areaR = rectArea(r);
        int areaHit = rectArea(hit);
        if (areaHit <= 0) return -1;

        return ((long) areaHit << 16) / areaR * 100L > 0L ? 0 : -1;
    }

    /**
     * Big-endian: the high byte comes first, so bytes 1 and 44 give 300.
     */
    private static int readUnsignedShort() {
        return (readUnsignedByte() << 8) + readUnsignedByte();
    }
}
