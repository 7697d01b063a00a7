// Generates the game's placeholder data: the layout resources a.l (menu screens 0-14) and b.l (level),
// in the format LevelRenderer.loadLevel reads, and the sprite sheets img/b.png .. img/g.png whose cells
// they reference. Every cell is one solid shape in its own colour; buttons carry a word.
// Run from the repository root (JDK 11+, headless AWT):
//   java 001_farmfrenzy15/tools/GenAssets.java 001_farmfrenzy15/src/main/assets
// The values follow the 800x480 landscape profile in Constants/DeviceConfig. The notes below each
// section say which code reads what; /work-independent, no input files.
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

public class GenAssets {
    static final int W = 800, H = 480;

    // ---------------------------------------------------------------- cells (table 0) and sheets
    static final class Cell { int w, h, x, y, color; String shape, label; }
    static final List<List<Cell>> sheets = new ArrayList<>();
    static final Map<String, Integer> known = new HashMap<>();

    /** A cell on a sheet (1, 2, 4, 5, 6 = img/b, c, e, f, g.png); equal cells are shared. */
    static int cell(int sheet, int w, int h, String shape, int color, String label) {
        String key = sheet + "/" + w + "/" + h + "/" + shape + "/" + color + "/" + label;
        Integer i = known.get(key);
        if (i != null) return i;
        Cell c = new Cell();
        c.w = w; c.h = h; c.shape = shape; c.color = color; c.label = label;
        sheets.get(sheet).add(c);
        known.put(key, sheets.get(sheet).size() - 1);
        return sheets.get(sheet).size() - 1;
    }

    static int[] pc(int sheet, int cell, int x, int y) { return new int[]{sheet, cell, x, y}; }

    /** One piece: a cell of the given look at (x, y). */
    static int[] p(int sheet, int x, int y, int w, int h, String shape, int color, String label) {
        return pc(sheet, cell(sheet, w, h, shape, color, label), x, y);
    }

    /** An invisible piece: a touch zone of a hit map or an anchor point. */
    static int[] zone(int x, int y, int w, int h) { return p(1, x, y, w, h, "none", 0, null); }

    @SafeVarargs
    static List<int[]> frame(int[]... pieces) { return new ArrayList<>(Arrays.asList(pieces)); }

    // ---------------------------------------------------------------- a resource
    static final class Screen {
        List<int[]> pieces = new ArrayList<>();   // {group, flip, len, x, y}
        List<int[]> sprites = new ArrayList<>();  // {anim, flip, len, x, y}
        List<int[]> texts = new ArrayList<>();    // {font, textId, x, y, align, mode, maxWidth, extra}
        int[] params = {0, 0, 0, 0, 0, 0, 0, 0, 255, 0}; // [8] 255: no automatic screen switch
    }

    static final class Res {
        List<List<int[]>> groups = new ArrayList<>();
        TreeMap<Integer, List<List<int[]>>> anims = new TreeMap<>();
        List<Screen> screens = new ArrayList<>();
        List<int[]> objects = new ArrayList<>();  // {anim, x, y, active}
        boolean dynamic;

        void anim(int id, List<List<int[]>> frames) {
            if (anims.containsKey(id)) throw new IllegalStateException("animation " + id + " twice");
            anims.put(id, frames);
        }
    }

    static void u8(ByteArrayOutputStream o, int v) {
        if (v < 0 || v > 255) throw new IllegalArgumentException("byte " + v);
        o.write(v);
    }

    static void u16(ByteArrayOutputStream o, int v) {
        if (v < 0 || v > 65535) throw new IllegalArgumentException("short " + v);
        o.write(v >> 8); o.write(v & 255);
    }

    static void piece(ByteArrayOutputStream o, int[] pc) {
        u8(o, pc[0]); u16(o, pc[1]); u16(o, pc[2]); u16(o, pc[3]);
    }

    /** The loadLevel format: six offset tables, then the sections they point at. */
    static byte[] build(Res r) {
        int nAnims = r.anims.lastKey() + 1;
        int[] counts = {sheets.size(), r.groups.size(), nAnims, 0, r.dynamic ? 1 : r.screens.size(), 1};
        int header = 0;
        for (int c : counts) header += 1 + 2 * c;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        List<List<Integer>> offs = new ArrayList<>();
        for (int t = 0; t < 6; t++) offs.add(new ArrayList<>());
        for (List<Cell> s : sheets) {
            offs.get(0).add(header + body.size());
            u16(body, s.size());
            for (Cell c : s) { u16(body, c.x); u16(body, c.y); u16(body, c.w); u16(body, c.h); }
        }
        for (List<int[]> g : r.groups) {
            offs.get(1).add(header + body.size());
            u8(body, g.size());
            for (int[] pc : g) piece(body, pc);
        }
        for (int id = 0; id < nAnims; id++) {
            offs.get(2).add(header + body.size());
            List<List<int[]>> frames = r.anims.get(id);
            if (frames == null) frames = Collections.singletonList(frame());
            u8(body, frames.size());
            for (List<int[]> f : frames) {
                u8(body, f.size());
                for (int[] pc : f) piece(body, pc);
            }
        }
        if (r.dynamic) {
            offs.get(4).add(header + body.size());
            u8(body, r.objects.size());
            for (int[] d : r.objects) { u8(body, d[0]); u16(body, d[1]); u16(body, d[2]); u8(body, d[3]); }
        } else {
            for (Screen s : r.screens) {
                offs.get(4).add(header + body.size());
                for (List<int[]> list : Arrays.asList(s.pieces, s.sprites)) {
                    u8(body, list.size());
                    for (int[] e : list) { u8(body, e[0]); u8(body, e[1]); u16(body, e[2]); u16(body, e[3]); u16(body, e[4]); }
                }
                u8(body, s.texts.size());
                if (s.texts.isEmpty()) throw new IllegalStateException("a drawn screen needs a text");
                for (int[] t : s.texts) {
                    u8(body, t[0]); u8(body, t[1]); u16(body, t[2]); u16(body, t[3]);
                    u8(body, t[4]); u8(body, t[5]); u8(body, t[6]); u8(body, t[7]);
                }
                for (int v : s.params) u8(body, v);
            }
        }
        offs.get(5).add(header + body.size());
        u16(body, W); u16(body, H);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int t = 0; t < 6; t++) {
            if (offs.get(t).size() != counts[t]) throw new IllegalStateException("table " + t);
            u8(out, counts[t]);
            for (int v : offs.get(t)) u16(out, v);
        }
        if (out.size() != header) throw new IllegalStateException("header");
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        if (out.size() > 36000) throw new IllegalStateException("over LevelRenderer's 36000-byte buffer: " + out.size());
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- colours
    static final int SKY = 0x9CD3F0, GRASS = 0x6DBF4B, SOIL = 0xA0764A, PANEL = 0x6B5234, PANEL_EDGE = 0xD4A55A;
    static final int BTN = 0x2F7FD0, BTN_HI = 0xFFC23A, BACK = 0xB04040, BACK_HI = 0xFF8060, LOCKED = 0x8C8C8C;
    static final int[] KIND = {0xE8E8E8, 0xF2D04A, 0xF09AC0, 0x8B5A2B, 0x66CCFF, 0xFF8C1A, 0x9B59B6, 0x2ECC71,
        0xE74C3C, 0x1ABC9C, 0x34495E, 0xD35400, 0x7F8C8D, 0xC0392B};
    static final int[] MENU = {0x2F7FD0, 0x27AE60, 0x8E44AD, 0xD35400, 0x16A085, 0xC0392B};

    /** Goods and quest kinds (GameLevel.killCounts, AnimalProduct kinds, truck goods 0-12). */
    static final String[] KINDS = {"powder", "cake", "cloth", "shirt", "cream", "ice", "egg", "wool", "milk", "bear",
        "hen", "sheep", "cow", "coin"};

    /** A two-state button: frame 0 normal, frame 1 highlighted, each a word on a plate. */
    static List<List<int[]>> button2(int sheet, int x, int y, int w, int h, int color, String word) {
        return new ArrayList<>(Arrays.asList(
            frame(p(sheet, x, y, w, h, "button", color, word)),
            frame(p(sheet, x, y, w, h, "button_hi", color, word))));
    }

    static List<List<int[]>> single(int[]... pieces) {
        return new ArrayList<>(Collections.singletonList(frame(pieces)));
    }

    // ================================================================ a.l: screens 0-14 outside a level
    static int nextMenuAnim = 10; // ids 0-9 stay empty: LevelRenderer gives ids 5, 6, 7, 9 special rules

    static int add(Res r, List<List<int[]>> frames) { r.anim(nextMenuAnim, frames); return nextMenuAnim++; }

    static void sprite(Screen s, int anim, int x, int y) { s.sprites.add(new int[]{anim, 0, 0, x, y}); }

    static void text(Screen s, int font, int textId, int x, int y, int align, int maxW) {
        s.texts.add(new int[]{font, textId, x, y, align, 0, maxW, 0});
    }

    /** A hit map: frame 0 holds one invisible piece per touch zone, in zone order. */
    static int hitMap(Res r, int[][] zones) {
        List<int[]> f = frame();
        for (int[] z : zones) f.add(zone(z[0], z[1], z[2], z[3]));
        return add(r, new ArrayList<>(Collections.singletonList(f)));
    }

    /** The picture of help page k (0-7): the things its text is about, 300x230. */
    static int[][] helpPicture(int k) {
        List<int[]> f = frame(p(1, 0, 0, 300, 230, "rect", 0x8FD16B, null));
        String[][] words = {{"grass", "Well"}, {"Hen", "Sheep", "Cow"}, {"egg", "wool", "milk", "Store"}, {"Truck", "Coins"},
            {}, {"Workshop", "Goods"}, {"Cat", "Dog"}, {"Gold", "Silver", "Goals"}};
        int[][] colors = {{0x3E8E2A, 0x3498DB}, {0xFDFEFE, 0xF5B7B1, 0x8D6E63}, {KIND[6], KIND[7], KIND[8], 0xA04000},
            {0x7D3C98, 0xF1C40F}, {}, {KIND[1], KIND[2]}, {0xF0B27A, 0xD4AC0D}, {0xFFD700, 0xC0C0C0, 0x34495E}};
        String[] w = words[k];
        for (int i = 0; i < w.length; i++) {
            int cw = 280 / w.length - 10;
            f.add(p(1, 15 + i * (cw + 10), 60 + (i % 2) * 40, cw, 90, i == w.length - 1 && w.length > 1 ? "rect" : "round", colors[k][i], w[i]));
        }
        return f.toArray(new int[0][]);
    }

    static Res menu() {
        Res r = new Res();
        // static group 0: the main menu's sky and meadow; group 1: the backdrop of every other screen
        r.groups.add(frame(p(1, 0, 0, W, 300, "rect", SKY, null), p(1, 0, 300, W, 180, "rect", GRASS, null)));
        r.groups.add(frame(p(1, 0, 0, W, 300, "rect", SKY, null), p(1, 0, 300, W, 180, "rect", GRASS, null),
            p(1, 20, 64, W - 40, 336, "rect", PANEL, null)));
        int back2 = add(r, button2(1, 0, 0, 160, 50, BACK, "Back"));
        int back1 = add(r, single(p(1, 0, 0, 160, 50, "button", BACK, "Back")));
        int next1 = add(r, single(p(1, 0, 0, 160, 50, "button", BTN, "Next")));
        int sun = add(r, single(p(1, 0, 0, 70, 70, "round", 0xFFE14D, null)));
        int cloud = add(r, single(p(1, 0, 0, 140, 50, "round", 0xFFFFFF, null)));
        int barn = add(r, single(p(1, 0, 0, 120, 100, "rect", 0xB03A2E, "Barn")));
        int tree = add(r, single(p(1, 0, 0, 70, 110, "round", 0x2E8B3A, null)));
        int fence = add(r, single(p(1, 0, 0, 200, 24, "rect", 0xC8A165, null)));
        int hidden = add(r, single(p(1, 0, 0, 8, 8, "none", 0, null)));

        // ---- screen 0: main menu (zones 0 play, 1 options, 2 help, 3 about, 4 profiles (slot 15, shown with
        // Strings.extraItemEnabled), 5 shop (slot 10), 6 records (slot 9), 7 exit (slot 8))
        Screen s0 = new Screen();
        s0.pieces.add(new int[]{0, 0, 0, 0, 0});
        int bx = 280, bw = 240, bh = 46;
        int[] rowY = {128, 180, 232, 284, 336, 388}; // slots 11..15, then 10 (shop)
        sprite(s0, hitMap(r, new int[][]{
            {bx, rowY[0], bw, bh}, {bx, rowY[1], bw, bh}, {bx, rowY[2], bw, bh}, {bx, rowY[3], bw, bh},
            {bx, rowY[4], bw, bh}, {bx, rowY[5], bw, bh}, {0, 424, 180, 50}, {730, 8, 64, 40}}), 0, 0);
        // slot 1: logo; frame 0 (at the slot) empty, frames 1 and 2 the logo drawn at Constants.logoY,
        // frame 3 the badge drawn at GameScreen.badgeRect
        List<List<int[]>> logo = new ArrayList<>();
        logo.add(frame());
        logo.add(frame(p(1, 0, 0, 400, 96, "button", 0xE67E22, "FARM")));
        logo.add(frame(p(1, 0, 0, 400, 96, "button", 0xE67E22, "FARM")));
        logo.add(frame(p(1, 0, 0, 120, 40, "button", 0xE74C3C, "NEW")));
        sprite(s0, add(r, logo), 200, 16);
        sprite(s0, sun, 40, 20);          // 2 (fixed)
        sprite(s0, barn, 620, 190);        // 3
        sprite(s0, fence, 40, 330);        // 4
        sprite(s0, tree, 560, 200);        // 5
        sprite(s0, cloud, 600, 60);        // 6 (moves twice as far)
        sprite(s0, tree, 120, 220);        // 7
        sprite(s0, add(r, single(p(1, 0, 0, 64, 40, "button", BACK, "Exit"))), 730, 8);  // 8, drawn at x 730
        List<List<int[]>> prof = button2(1, 0, 0, 180, 50, 0x7F8C8D, null);
        sprite(s0, add(r, prof), 0, 424);  // 9 Profiles (drawn at x 0), label: text 6
        // menu items: 0 normal, 1 highlighted, 2-4 the appearing steps (unlockStates 1-3), 5-7 normal,
        // 8 locked (slot 10 while the bonus is locked)
        int[] itemAnim = new int[6];
        for (int k = 0; k < 6; k++) {
            List<List<int[]>> f = new ArrayList<>();
            f.add(frame(p(1, 0, 0, bw, bh, "button", MENU[k], null)));
            f.add(frame(p(1, 0, 0, bw, bh, "button_hi", MENU[k], null)));
            for (int st = 1; st <= 3; st++) f.add(frame(p(1, (bw - bw * st / 4) / 2, 0, bw * st / 4, bh, "button", MENU[k], null)));
            for (int st = 5; st <= 7; st++) f.add(frame(p(1, 0, 0, bw, bh, "button", MENU[k], null)));
            f.add(frame(p(1, 0, 0, bw, bh, "button", LOCKED, null), p(1, bw - 52, 10, 44, 26, "rect", 0x444444, "lock")));
            itemAnim[k] = add(r, f);
        }
        sprite(s0, itemAnim[5], bx, rowY[5]);                        // 10 Shop
        for (int k = 0; k < 5; k++) sprite(s0, itemAnim[k], bx, rowY[k]); // 11..15
        // texts 0-4 label slots 11-15, text 5 slot 10, text 6 slot 9 (always shown)
        // T8 PLAY, T9 OPTIONS, T10 HELP, T11 ABOUT, T14 PROFILES, T13 SHOP; text 6 T12 RECORDS
        int[] labels = {8, 9, 10, 11, 14, 13};
        for (int k = 0; k < 6; k++) text(s0, 1, labels[k], 400, rowY[k] + 13, 17, 230);
        text(s0, 1, 12, 90, 437, 17, 170);
        r.screens.add(s0);

        // the title plate of the other screens and a page frame
        int[] titleAnim = new int[15];
        for (int i = 1; i < 15; i++) {
            String word = i == 6 ? "SHOP" : null; // the shop has no title text
            titleAnim[i] = add(r, single(p(1, 0, 0, 360, 44, "button", 0xE67E22, word)));
        }

        // ---- screen 1: level choice (zones 0 back, 1 prev page, 2 next page; cells drawn by GameScreen with
        // the animation of hidden slot 4: 0 locked, 1 open, 2-4 one to three stars)
        Screen s1 = new Screen();
        s1.pieces.add(new int[]{1, 0, 0, 0, 0});
        sprite(s1, hitMap(r, new int[][]{{20, 416, 160, 50}, {230, 416, 80, 50}, {490, 416, 80, 50}}), 0, 0);
        sprite(s1, titleAnim[1], 220, 8);
        sprite(s1, hidden, 0, 0);
        sprite(s1, back2, 20, 416);
        List<List<int[]>> lv = new ArrayList<>();
        lv.add(frame(p(1, 0, 0, 72, 72, "button", LOCKED, null), p(1, 14, 50, 44, 18, "rect", 0x444444, "lock")));
        lv.add(frame(p(1, 0, 0, 72, 72, "button", 0x27AE60, null)));
        for (int st = 1; st <= 3; st++) {
            List<int[]> f = frame(p(1, 0, 0, 72, 72, "button", 0x27AE60, null));
            for (int k = 0; k < st; k++) f.add(p(1, 8 + k * 20, 52, 16, 16, "star", 0xFFD700, null));
            lv.add(f);
        }
        sprite(s1, add(r, lv), 0, 0);                                    // 4 (hidden): level cell
        sprite(s1, hidden, 0, 0);                                        // 5 (hidden)
        sprite(s1, add(r, single(p(1, 0, 0, 80, 50, "left", BTN, null))), 230, 416);  // 6 prev page
        sprite(s1, add(r, single(p(1, 0, 0, 80, 50, "right", BTN, null))), 490, 416); // 7 next page
        text(s1, 3, 16, 400, 18, 17, 250);   // text 0 is never shown on screen 1
        text(s1, 3, 16, 400, 18, 17, 250);   // T16 CHOOSE A LEVEL
        r.screens.add(s1);

        // ---- screen 2: options (zones 0 language, 1 sound, 2 music, 3 vibration, 4 profile, 5 back)
        Screen s2 = new Screen();
        s2.pieces.add(new int[]{1, 0, 0, 0, 0});
        int ox = 160, ow = 400, oh = 46;
        int[] oy = {84, 140, 196, 252, 308};
        int[][] oz = new int[6][];
        for (int k = 0; k < 5; k++) oz[k] = new int[]{ox, oy[k], ow, oh};
        oz[5] = new int[]{20, 416, 160, 50};
        sprite(s2, hitMap(r, oz), 0, 0);
        sprite(s2, titleAnim[2], 220, 8);            // 1
        sprite(s2, fence, 580, 380);                 // 2
        sprite(s2, back2, 20, 416);                  // 3 back
        sprite(s2, hidden, 0, 0);                    // 4 (never shown)
        // 5: the bobbing mascot: frame 9 its body (ILANG + 3 with several languages: a flag), frame 0 the
        // sound mark (settings 0 or 3 on), frames 1 and 2 the music notes (setting 1 on)
        List<List<int[]>> masc = new ArrayList<>();
        masc.add(frame(p(1, 60, 0, 24, 24, "round", 0xE74C3C, null)));
        masc.add(frame(p(1, 0, 0, 20, 24, "note", 0x222222, null)));
        masc.add(frame(p(1, 4, 6, 20, 24, "note", 0x222222, null)));
        for (int f = 3; f <= 12; f++) {
            if (f == 9) masc.add(frame(p(1, 10, 20, 80, 90, "round", 0xF5B041, null)));
            else masc.add(frame(p(1, 10, 20, 80, 60, "rect", 0x5DADE2, "L" + (f - 3))));
        }
        sprite(s2, add(r, masc), 620, 150);
        // option rows: frame 6 normal, 7 highlighted (0-5 as 6)
        List<List<int[]>> row = new ArrayList<>();
        for (int f = 0; f < 7; f++) row.add(frame(p(1, 0, 0, ow, oh, "button", BTN, null)));
        row.add(frame(p(1, 0, 0, ow, oh, "button_hi", BTN, null)));
        int rowAnim = add(r, row);
        sprite(s2, rowAnim, ox, oy[0]);              // 6 language
        sprite(s2, rowAnim, ox, oy[3]);              // 7 vibration
        sprite(s2, rowAnim, ox, oy[1]);              // 8 sound
        sprite(s2, tree, 700, 300);                  // 9
        sprite(s2, sun, 40, 8);                      // 10
        sprite(s2, rowAnim, ox, oy[2]);              // 11 music
        sprite(s2, rowAnim, ox, oy[4]);              // 12 profile
        text(s2, 3, 2, 400, 18, 17, 250);            // 0 title (drawMenuScreen shows ONLINE here)
        text(s2, 1, 34, 360, oy[0] + 13, 17, 250);   // 1 language (LANG)
        text(s2, 1, 35, 360, oy[1] + 13, 17, 250);   // 2 T35 SOUND: + on/off
        text(s2, 1, 36, 360, oy[2] + 13, 17, 250);   // 3 T36 MUSIC: + on/off
        text(s2, 1, 37, 360, oy[3] + 13, 17, 250);   // 4 T37 VIBRATION: + on/off
        text(s2, 1, 38, 360, oy[4] + 13, 17, 250);   // 5 the profile's name
        r.screens.add(s2);

        // ---- screen 3: about / records / lists (zones 0 back, 1 scroll up, 2 scroll down, 3 records <-> awards)
        Screen s3 = new Screen();
        s3.pieces.add(new int[]{1, 0, 0, 0, 0});
        sprite(s3, hitMap(r, new int[][]{{20, 416, 160, 50}, {340, 64, 120, 50}, {340, 350, 120, 50}, {620, 416, 160, 50}}), 0, 0);
        sprite(s3, titleAnim[3], 220, 8);
        sprite(s3, sun, 720, 8);
        sprite(s3, back2, 20, 416);
        sprite(s3, add(r, single(p(1, 0, 0, 160, 50, "button", 0x8E44AD, "Switch"))), 620, 416); // 4
        text(s3, 3, 4, 400, 18, 17, 250);            // header (T4, ONLINE, T0 or T161)
        text(s3, 0, 151, 400, 80, 17, 250);          // body
        r.screens.add(s3);

        // ---- help pages 4, 8, 5, 9, 11, 12, 13, 14 (zones 0 back, 1 next page); bodies T74..T81
        int[] helpScreens = {4, 8, 5, 9, 11, 12, 13, 14};
        Screen[] all = new Screen[15];
        for (int k = 0; k < 8; k++) {
            int sc = helpScreens[k];
            Screen s = new Screen();
            s.pieces.add(new int[]{1, 0, 0, 0, 0});
            boolean fixedBack = sc == 4 || sc == 5 || sc == 8 || sc == 9;
            sprite(s, hitMap(r, new int[][]{{20, 416, 160, 50}, {620, 416, 160, 50}}), 0, 0);
            if (sc == 11) {
                // slots 0-5 show frame 1 while highlighted, slot 6 is back
                String[] bear = {"Bear", "Tap", "Cage", "Store", "Coins"};
                int[] bearColor = {0x5D4037, 0xE74C3C, 0x34495E, 0xA04000, 0xF1C40F};
                for (int i = 1; i <= 5; i++)
                    sprite(s, add(r, button2(1, 0, 0, 90, 90, bearColor[i - 1], bear[i - 1])), 460 + ((i - 1) % 3) * 100, 90 + ((i - 1) / 3) * 110);
                sprite(s, back2, 20, 416);
                sprite(s, titleAnim[sc], 220, 8);
                sprite(s, next1, 620, 416);
            } else {
                sprite(s, titleAnim[sc], 220, 8);                                 // 1
                sprite(s, add(r, single(helpPicture(k))), 460, 90);              // 2 picture
                sprite(s, fixedBack ? back2 : back1, 20, 416);                    // 3 back
                sprite(s, next1, 620, 416);                                       // 4 next page
            }
            text(s, 3, 50 + k, 400, 18, 17, 250);    // page title T50..T57
            text(s, 0, 74 + k, 60, 84, 20, 250);     // page text T74..T81
            text(s, 4, 60, 400, 432, 17, 250);       // T60 TAP TO CONTINUE
            all[sc] = s;
        }

        // ---- screen 6: shop (zones 0 prev item, 1 back at the bottom, 2 next item, 3 buy)
        Screen s6 = new Screen();
        s6.pieces.add(new int[]{1, 0, 0, 0, 0});
        sprite(s6, hitMap(r, new int[][]{{40, 250, 60, 50}, {20, H - 64, 160, 50}, {110, 250, 60, 50}, {620, 416, 160, 50}}), 0, 0);
        sprite(s6, hidden, 0, 0);                                                    // 1 (hidden)
        sprite(s6, titleAnim[6], 220, 8);                                            // 2
        sprite(s6, add(r, button2(1, 0, 0, 160, 50, 0x27AE60, null)), 620, 416);    // 3 buy
        sprite(s6, hidden, 0, 0);                                                    // 4 (hidden)
        sprite(s6, add(r, single(p(1, 0, 0, 130, 130, "button", 0xF1C40F, "Item"))), 40, 90); // 5
        sprite(s6, add(r, single(p(1, 0, 0, 60, 50, "left", BTN, null))), 40, 250);            // 6 prev
        sprite(s6, add(r, single(p(1, 0, 0, 60, 50, "right", BTN, null))), 110, 250);          // 7 next
        sprite(s6, hidden, 0, 0);                                                    // 8 (hidden)
        sprite(s6, back2, 20, H - 64);                                               // 9 back
        text(s6, 3, 120, 195, 84, 20, 250);     // 0 name T(120 + shopIndex), x 185 on this device
        text(s6, 0, 135, 175, 130, 20, 250);    // 1 description T(127 + shopIndex), x 175, width 575
        text(s6, 1, 119, 175, 300, 20, 250);    // 2 T119 prompt, T135 once bought
        text(s6, 1, 134, 700, 429, 17, 150);    // 3 T134 BUY (on the buy button)
        text(s6, 1, 136, 175, 340, 20, 250);    // 4 T136 PRICE: + price
        all[6] = s6;

        // ---- screen 7: profiles (zones 0 back, 1 new, 2 delete; rows drawn by GameScreen)
        Screen s7 = new Screen();
        s7.pieces.add(new int[]{1, 0, 0, 0, 0});
        sprite(s7, hitMap(r, new int[][]{{20, 416, 160, 50}, {320, 416, 160, 50}, {620, 416, 160, 50}}), 0, 0);
        sprite(s7, titleAnim[7], 220, 8);
        sprite(s7, add(r, single(p(1, 0, 0, 160, 50, "button", BACK, null))), 20, 416);
        sprite(s7, add(r, single(p(1, 0, 0, 160, 50, "button", 0x27AE60, null))), 320, 416);
        sprite(s7, add(r, single(p(1, 0, 0, 160, 50, "button", 0x8E44AD, null))), 620, 416);
        text(s7, 3, 6, 400, 18, 17, 250);       // T6 PROFILES
        text(s7, 1, 19, 100, 429, 17, 150);     // T19 BACK
        text(s7, 1, 22, 400, 429, 17, 150);     // T22 NEW PROFILE
        text(s7, 1, 23, 700, 429, 17, 150);     // T23 DELETE
        all[7] = s7;

        // ---- screen 10: sound prompt (zones 0 yes, 1 no); only slots 0-2 are drawn: 1 no, 2 yes (frame 1
        // while optionIndex is 0); slots 3 and 4 (recorded, not drawn) are yes/no in
        // LevelRenderer.checkTouchOnButton's form: piece 0 at x 0 and the screen y, for x = screenWidth/2 - 120
        // (yes) and + 20 (no, mode 4)
        Screen s10 = new Screen();
        s10.pieces.add(new int[]{1, 0, 0, 0, 0});
        int yesX = W / 2 - 120, noX = W / 2 + 20, ynY = 280;
        sprite(s10, hitMap(r, new int[][]{{yesX, ynY, 100, 50}, {noX, ynY, 100, 50}}), 0, 0);
        sprite(s10, add(r, single(p(1, 0, 0, 100, 50, "button", BACK, null))), noX, ynY);
        sprite(s10, add(r, button2(1, 0, 0, 100, 50, 0x27AE60, null)), yesX, ynY);
        sprite(s10, add(r, button2(1, 0, ynY, 100, 50, 0x27AE60, null)), 0, 0);
        sprite(s10, add(r, button2(1, 0, ynY, 100, 50, BACK, null)), 0, 0);
        text(s10, 3, 40, 400, 150, 17, 250);               // T40 ENABLE SOUND?
        text(s10, 4, 41, yesX + 50, ynY + 17, 17, 90);     // T41 YES (text 1 is drawn in font 4)
        text(s10, 1, 42, noX + 50, ynY + 15, 17, 90);      // T42 NO
        all[10] = s10;

        for (int i = 4; i < 15; i++) r.screens.add(all[i]);
        return r;
    }

    // ================================================================ b.l: a level
    // Anchor points (animation 7, one frame per map 0-3): 0-5 building slots (top-left), 6 store (Farm; its
    // box starts 20 lower), 7 well (UpgradeButton), 8 workshop, 9 score popup text, 10 where coins fly to,
    // 11 workshop run meter, 12 the field's top-left (FarmField, 10 x 10 cells of Constants.cellW x
    // cellHeight = 500 x 300), 13 quest row strip (pause tap area, 300 x 40).
    static final int[][] ANCHORS = {
        {40, 100}, {40, 200}, {40, 300}, {680, 100}, {680, 200}, {680, 300},
        {343, 390}, {200, 390}, {520, 380}, {48, 400}, {20, 440}, {530, 362}, {150, 90}, {500, 48}};
    static final int UNIT_W = 64, UNIT_H = 56, UNIT_OX = 32, UNIT_OY = 50;

    static Res level() {
        Res r = new Res();
        r.dynamic = true;
        // static group 0: the farm, drawn first each frame
        r.groups.add(frame(p(4, 0, 0, W, H, "rect", GRASS, null),
            p(4, 0, 0, W, 56, "rect", 0x3E7A2A, null),
            p(4, 150, 90, 500, 300, "rect", 0x8FD16B, null),
            p(4, W - 64, H - 64, 64, 64, "button", 0xE67E22, "Menu")));
        // 0, 18, 30: unused
        // 1: buildings (Building, 80x80 at its plot): kind k (0-5) uses frames k*21 (empty plot) and
        // k*21 + (L-1)*4 + 1..4 (level L 1-5, four frames); 126 the ground under a built one; 127-129 as 126
        List<List<int[]>> a1 = new ArrayList<>();
        String[] works = {"Powder", "Bakery", "Weaver", "Tailor", "Dairy", "IceCrm"};
        for (int f = 0; f < 126; f++) {
            int k = f / 21, rest = f % 21;
            if (rest == 0) a1.add(frame(p(4, 8, 20, 64, 50, "rect", 0xC8A165, "+" + works[k])));
            else a1.add(frame(p(4, 0, (rest - 1) % 4 == 1 ? 1 : 0, 80, 78, "rect", KIND[k + 1], works[k] + " " + ((rest - 1) / 4 + 1))));
        }
        for (int f = 126; f <= 129; f++) a1.add(frame(p(4, 0, 70, 80, 12, "rect", 0x6E4B2A, null)));
        r.anim(1, a1);
        // 2: products, kind k: 2k plain, 2k+1 shining; 21-25 a burst
        List<List<int[]>> a2 = new ArrayList<>();
        for (int f = 0; f < 21; f++) {
            int k = Math.min(f / 2, 9);
            a2.add(frame(p(5, 2, 2, 32, 32, f % 2 == 0 ? "round" : "round_hi", KIND[k], KINDS[k])));
        }
        for (int f = 21; f <= 25; f++) a2.add(frame(p(5, 18 - (f - 21) * 3, 18 - (f - 21) * 3, 4 + (f - 21) * 6, 4 + (f - 21) * 6, "star", 0xFFFFFF, null)));
        r.anim(2, a2);
        // 3: vertical bar: 1 full (drawn first), 0 the empty cover clipped from the top
        r.anim(3, new ArrayList<>(Arrays.asList(frame(p(6, 0, 0, 8, 40, "rect", 0x555555, null)), frame(p(6, 0, 0, 8, 40, "rect", 0x2ECC71, null)))));
        // 4: upgrade offer sign (PlotUpgrade), frames by its state
        List<List<int[]>> a4 = new ArrayList<>();
        String[] offer = {"Buy", "Up", "Max", "..."};
        for (int f = 0; f < 4; f++) a4.add(frame(p(6, 0, 0, 64, 64, "button", new int[]{0x27AE60, 0x2F7FD0, LOCKED, 0xF39C12}[f], offer[f])));
        r.anim(4, a4);
        // 5: the well (UpgradeButton): 0-27 levels 1-7 (four frames each), 28 base, 29-31 as 28
        List<List<int[]>> a5 = new ArrayList<>();
        for (int f = 0; f < 28; f++) a5.add(frame(p(4, 8, (f % 4 == 1) ? 1 : 0, 64, 64, "round", 0x3498DB + (f / 4) * 0x080000, "Well" + (f / 4 + 1))));
        for (int f = 28; f < 32; f++) a5.add(frame(p(4, 0, 60, 80, 30, "rect", 0x7F8C8D, null)));
        r.anim(5, a5);
        // 6: the store (Farm): 0-4 levels 1-5, 5 base
        List<List<int[]>> a6 = new ArrayList<>();
        for (int f = 0; f < 5; f++) a6.add(frame(p(4, 0, 0, 114, 90, "rect", 0xA04000 + f * 0x001800, "Store" + (f + 1))));
        a6.add(frame(p(4, 0, 70, 114, 20, "rect", 0x6E4B2A, null)));
        r.anim(6, a6);
        // 7: anchor points per map (not drawn)
        List<List<int[]>> a7 = new ArrayList<>();
        for (int m = 0; m < 4; m++) {
            List<int[]> f = frame();
            for (int[] a : ANCHORS) f.add(zone(a[0], a[1], 4, 4));
            a7.add(f);
        }
        r.anim(7, a7);
        // 8: the workshop: 0-6 levels 1-7, 7 base
        List<List<int[]>> a8 = new ArrayList<>();
        for (int f = 0; f < 7; f++) a8.add(frame(p(4, 0, 0, 120, 100, "rect", 0x7D3C98 + f * 0x000a00, "Truck" + (f + 1))));
        a8.add(frame(p(4, 0, 80, 120, 20, "rect", 0x6E4B2A, null)));
        r.anim(8, a8);
        // 9: the workshop's road at anchor 11 (frame 0) and its cart, going (even) and back (odd) per level
        List<List<int[]>> a9 = new ArrayList<>();
        a9.add(frame(p(6, 0, 8, 110, 8, "rect", 0x95A5A6, null)));
        for (int f = 1; f <= 14; f++) a9.add(frame(p(6, 0, 0, 28, 20, "rect", f % 2 == 1 ? 0xE67E22 : 0x16A085, null)));
        r.anim(9, a9);
        // 10: a chosen goods box in the workshop panel
        r.anim(10, single(p(6, 0, 0, 36, 36, "rect", 0xFDFEFE, null)));
        // 11 and 33: quest / goods kinds (quest rows and panels)
        for (int id : new int[]{11, 33}) {
            List<List<int[]>> a = new ArrayList<>();
            for (int k = 0; k < 14; k++) a.add(frame(p(6, 2, 2, 28, 28, "round", KIND[k], KINDS[k])));
            r.anim(id, a);
        }
        // 12: vertical meter: 1 full, 0 the empty cover clipped from the top
        r.anim(12, new ArrayList<>(Arrays.asList(frame(p(6, 0, 0, 12, 32, "rect", 0x555555, null)), frame(p(6, 0, 0, 12, 32, "rect", 0xF1C40F, null)))));
        // 13: puff effect, 5 steps
        List<List<int[]>> a13 = new ArrayList<>();
        for (int f = 0; f < 5; f++) a13.add(frame(p(6, 20 - f * 4, 20 - f * 4, 8 + f * 8, 8 + f * 8, "round", 0xECF0F1, null)));
        r.anim(13, a13);
        // 14: the buy bar (UnlockMenu), 5 buttons 56x56 at x 56k: 0-4 backgrounds, 5-9 the animal when
        // affordable, 10 greyed, 11-13 shine, 15-19 prices, 20-24 halved prices
        List<List<int[]>> a14 = new ArrayList<>();
        String[] buy = {"Hen", "Sheep", "Cow", "Cat", "Dog"};
        int[] price = {100, 1000, 10000, 500, 1000};
        for (int f = 0; f < 25; f++) {
            if (f < 5) a14.add(frame(p(6, 0, 0, 54, 56, "rect", 0x2C3E50, null)));
            else if (f < 10) a14.add(frame(p(6, 5, 3, 44, 34, "button_hi", KIND[f - 5], buy[f - 5])));
            else if (f == 10) a14.add(frame(p(6, 5, 3, 44, 34, "button", LOCKED, null)));
            else if (f < 14) a14.add(frame(p(6, 8 + (f - 11) * 14, 6, 8, 8, "star", 0xFFFFFF, null)));
            else if (f == 14) a14.add(frame());
            else {
                int k = (f - 15) % 5;
                a14.add(frame(p(6, 3, 39, 48, 15, "rect", f < 20 ? 0xF4D03F : 0xF5B041, "" + (f < 20 ? price[k] : price[k] / 2))));
            }
        }
        r.anim(14, a14);
        // 15, 20, 21, 23, 24, 25: the units (animals 0-2, helpers 3-4, wild 5). Frame 0's piece is the body
        // point (the sprite is drawn at position - point), 1 the shadow, 2-17 walking by direction (four
        // frames each), 18-27 carrying / eating, 28-33 states; frame 31's first piece is the hunger bar's
        // offset, frame 32's (animals) or 18's (others) the effect anchor.
        int[] units = {15, 20, 21, 23, 24, 25};
        String[] unitNames = {"Hen", "Sheep", "Cow", "Cat", "Dog", "Bear"};
        int[] unitColor = {0xFDFEFE, 0xF5B7B1, 0x8D6E63, 0xF0B27A, 0xD4AC0D, 0x5D4037};
        String[] dirs = {">", "v", "<", "^"}; // Harvester/Critter zone: 0 right, 1 down, 2 left, 3 up
        for (int u = 0; u < 6; u++) {
            List<List<int[]>> a = new ArrayList<>();
            int c = unitColor[u];
            a.add(frame(zone(UNIT_OX, UNIT_OY, 2, 2)));
            a.add(frame(p(5, 8, UNIT_H - 12, UNIT_W - 16, 14, "round", 0x3B6E22, null)));
            for (int f = 2; f < 34; f++) {
                int[] body;
                if (f < 18) body = p(5, 0, ((f - 2) % 4) == 1 ? 2 : 0, UNIT_W, UNIT_H - 4, "round", c, unitNames[u] + dirs[(f - 2) / 4]);
                else if (f < 28) body = p(5, 0, 2, UNIT_W, UNIT_H - 4, "round_hi", c, unitNames[u] + "*");
                else body = p(5, 0, 2, UNIT_W, UNIT_H - 4, "rect", c, unitNames[u] + "!");
                if (f == 31) a.add(frame(zone(2, UNIT_H - UNIT_OY + 2, 2, 2), body));
                else if (f == 32 && u < 3) a.add(frame(zone(UNIT_OX - 15, 0, 2, 2), body));
                else if (f == 18 && u >= 3) a.add(frame(zone(UNIT_OX - 15, 0, 2, 2), body));
                else if (f == 33) a.add(frame(p(5, UNIT_W - 20, 0, 20, 20, "round", 0xE74C3C, "!")));
                else a.add(frame(body));
            }
            r.anim(units[u], a);
        }
        // 16: the store's fill bar: 0 empty, 1 full (clipped at the right)
        r.anim(16, new ArrayList<>(Arrays.asList(frame(p(6, 0, 0, 40, 8, "rect", 0x555555, null)), frame(p(6, 0, 0, 40, 8, "rect", 0xF39C12, null)))));
        // 17: goods in the store, by kind
        List<List<int[]>> a17 = new ArrayList<>();
        for (int k = 0; k < 10; k++) a17.add(frame(p(6, 1, 1, 10, 10, "rect", KIND[k], null)));
        r.anim(17, a17);
        // 19: hunger bar: 0 empty, 1 full (clipped at the right)
        r.anim(19, new ArrayList<>(Arrays.asList(frame(p(6, 0, 0, 30, 5, "rect", 0x555555, null)), frame(p(6, 0, 0, 30, 5, "rect", 0xE74C3C, null)))));
        // 22: grass cells by growth
        List<List<int[]>> a22 = new ArrayList<>();
        for (int f = 0; f < 5; f++) a22.add(frame(p(4, 0, 0, 50, 30, "rect", new int[]{0xB7E08A, 0x8CC152, 0x5EA33A, 0x3E8E2A, 0x1E6B1A}[f], null)));
        r.anim(22, a22);
        // 26: the coin (score icon, 8 frames); 27-29 icons of the statistics rows; 28 frame 0 also the goal icon
        List<List<int[]>> a26 = new ArrayList<>();
        for (int f = 0; f < 8; f++) a26.add(frame(p(6, 18 - Math.abs(4 - f) * 4, 2, Math.max(4, Math.abs(4 - f) * 8), 32, "round", 0xF1C40F, null)));
        r.anim(26, a26);
        r.anim(27, single(p(6, 0, 0, 32, 32, "rect", 0x3498DB, "T")));
        r.anim(28, single(p(6, 0, 0, 32, 32, "round", 0x9B59B6, "G")));
        r.anim(29, single(p(6, 0, 0, 32, 32, "star", 0xF1C40F, null)));
        // 31: the clock box (0, 1 with a limit, 2 none) and its mark (3 steady, 4-14 blinking)
        List<List<int[]>> a31 = new ArrayList<>();
        for (int f = 0; f < 3; f++) a31.add(frame(p(6, 0, 0, 180, 44, "rect", new int[]{0x1F618D, 0x7D6608, 0x4D5656}[f], null)));
        for (int f = 3; f < 15; f++) a31.add(f % 2 == 1 ? frame(p(6, 6, 8, 28, 28, "round", 0xFDFEFE, null)) : frame(p(6, 6, 8, 28, 28, "round", 0xE74C3C, null)));
        r.anim(31, a31);
        // 32: a quest chip
        r.anim(32, single(p(6, 0, 0, 108, 40, "rect", 0x2C3E50, null)));
        // 34: banner, 8 steps
        List<List<int[]>> a34 = new ArrayList<>();
        for (int f = 0; f < 8; f++) a34.add(frame(p(6, 0, 0, 140, 44, f % 2 == 0 ? "button" : "button_hi", 0xC0392B, "Bonus")));
        r.anim(34, a34);
        // 35: panel tiles (Constants.tileSize 20): 0 1 top corners, 2 3 bottom corners, 4 top, 5 right,
        // 6 bottom, 7 left, 8 fill, 9 10 top corners of the alternative panel
        List<List<int[]>> a35 = new ArrayList<>();
        String[] sides = {"TL", "TR", "BR", "BL", "T", "R", "B", "L", "", "TL", "TR"};
        for (int f = 0; f < 11; f++) a35.add(frame(p(6, 0, 0, 20, 20, "edge" + sides[f], f >= 9 ? 0x1F618D : PANEL_EDGE, null)));
        r.anim(35, a35);
        // 36: the panel title plate (Constants.titleWidth), 1 pulsing
        r.anim(36, button2(6, 0, 0, 240, 36, 0xE67E22, null));
        // 37: panel controls: 0 clock, 1 goal chip, 2 statistics row, 3 goods row, 4 medal base, 5 6 OK / yes /
        // no button (cardW x cardH), 7 back button, 8 unused, 9 10 in-level menu button, 11 silver and 12 gold
        // medal, 13 goods row (filled), 14 quest-list row, 15 open, 16 done
        List<List<int[]>> a37 = new ArrayList<>();
        a37.add(frame(p(6, 0, 0, 28, 28, "round", 0xFDFEFE, null)));
        a37.add(frame(p(6, 0, 0, 200, 32, "rect", 0x34495E, null)));
        a37.add(frame(p(6, 0, 0, 380, 36, "rect", 0x8B6B43, null)));
        a37.add(frame(p(6, 0, 0, 260, 46, "rect", 0x8B6B43, null)));
        a37.add(frame(p(6, 0, 0, 64, 64, "round", 0xB9770E, null)));
        a37.add(frame(p(6, 0, 0, 160, 44, "button", BTN, null)));
        a37.add(frame(p(6, 0, 0, 160, 44, "button_hi", BTN, null)));
        a37.add(frame(p(6, 0, 0, 160, 44, "button", BACK, null)));
        a37.add(frame());
        a37.add(frame(p(6, 0, 0, 240, 50, "button", BTN, null)));
        a37.add(frame(p(6, 0, 0, 240, 50, "button_hi", BTN, null)));
        a37.add(frame(p(6, 0, 0, 64, 64, "round", 0xC0C0C0, "2nd")));
        a37.add(frame(p(6, 0, 0, 64, 64, "round", 0xFFD700, "1st")));
        a37.add(frame(p(6, 0, 0, 260, 46, "rect", 0x2E86C1, null)));
        a37.add(frame(p(6, 0, 0, 320, 40, "rect", 0x8B6B43, null)));
        a37.add(frame(p(6, 0, 4, 32, 32, "round", LOCKED, null)));
        a37.add(frame(p(6, 0, 4, 32, 32, "round", 0x27AE60, "ok")));
        r.anim(37, a37);
        // 38: per truck level L (frame L-1), the places of the chosen goods (+ Constants.bonusDx/Dy in the panel)
        List<List<int[]>> a38 = new ArrayList<>();
        int[] slots = {2, 3, 5, 7, 9, 9, 9};
        for (int f = 0; f < 7; f++) {
            List<int[]> fr = frame();
            for (int i = 0; i < slots[f]; i++) fr.add(i < 8 ? zone((i % 2) * 52, (i / 2) * 46, 2, 2) : zone(104, 138, 2, 2));
            a38.add(fr);
        }
        r.anim(38, a38);
        // 39: building slot ground per map (frame map * 6 + slot), drawn at 0,0
        List<List<int[]>> a39 = new ArrayList<>();
        for (int m = 0; m < 4; m++)
            for (int s = 0; s < 6; s++) a39.add(frame(p(4, ANCHORS[s][0] - 10, ANCHORS[s][1] + 66, 100, 20, "rect", 0x8B6B43, null)));
        r.anim(39, a39);
        // 40: the cage over a wild animal (frame = its kind 0-3), drawn up to the first n pieces as it is
        // tapped: 10 upright bars, then 10 cross bars
        List<List<int[]>> a40 = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            List<int[]> f = frame();
            for (int b = 0; b < 10; b++) f.add(p(5, 1 + b * 7, 0, 4, UNIT_H, "rect", 0x34495E, null));
            for (int b = 0; b < 10; b++) f.add(p(5, 0, 2 + b * 5, UNIT_W + 4, 3, "rect", 0x34495E, null));
            a40.add(f);
        }
        r.anim(40, a40);
        // 41: the hint pointer, by direction
        String[] arrows = {"down", "up", "right", "left"};
        List<List<int[]>> a41 = new ArrayList<>();
        for (String d : arrows) a41.add(frame(p(6, 0, 0, 32, 32, d, 0xE74C3C, null)));
        r.anim(41, a41);
        // 42: per map, 34 points: 0-31 the hint targets of tutorial steps 0-31, 32 33 the two warning marks
        List<List<int[]>> a42 = new ArrayList<>();
        for (int m = 0; m < 4; m++) {
            List<int[]> f = frame();
            for (int i = 0; i < 32; i++) {
                int[] t = HINTS[i % HINTS.length];
                f.add(zone(t[0], t[1], 2, 2));
            }
            f.add(zone(ANCHORS[6][0] + 40, ANCHORS[6][1] - 30, 2, 2));
            f.add(zone(ANCHORS[7][0] + 20, ANCHORS[7][1] - 30, 2, 2));
            a42.add(f);
        }
        r.anim(42, a42);
        // 43: warning mark: 0 1 steady, 2 3 flashing
        List<List<int[]>> a43 = new ArrayList<>();
        for (int f = 0; f < 4; f++) a43.add(frame(p(6, 0, 0, 40, 40, "round", f < 2 ? 0xE74C3C : 0xF5B7B1, "!")));
        r.anim(43, a43);
        // 44: lift effect, 3 steps
        List<List<int[]>> a44 = new ArrayList<>();
        for (int f = 0; f < 3; f++) a44.add(frame(p(6, 0, 0, 30, 30 + f * 4, "round", 0xAED6F1, null)));
        r.anim(44, a44);
        // 45: flying goods / coins
        List<List<int[]>> a45 = new ArrayList<>();
        for (int k = 0; k < 14; k++) a45.add(frame(p(6, 0, 0, 24, 24, "round", KIND[k], null)));
        r.anim(45, a45);
        // 46: workshop panel parts at the panel's top-left: 6 both tabs, 0 1 the active tab, 2 reward mark,
        // 3 page-up, 4 page-down arrow, 5 the upgrade dialog's icon (at its own position)
        List<List<int[]>> a46 = new ArrayList<>();
        a46.add(frame(p(6, 340, 30, 110, 44, "button_hi", 0x27AE60, null)));
        a46.add(frame(p(6, 340, 80, 110, 44, "button_hi", 0x27AE60, null)));
        a46.add(frame(p(6, 500, 240, 60, 16, "rect", 0xF1C40F, null)));
        a46.add(frame(p(6, 286, 70, 40, 40, "up", BTN, null)));
        a46.add(frame(p(6, 286, 276, 40, 40, "down", BTN, null)));
        a46.add(frame(p(6, 0, 0, 64, 64, "button", 0x2F7FD0, "UP")));
        a46.add(frame(p(6, 340, 30, 110, 44, "button", 0x7F8C8D, null), p(6, 340, 80, 110, 44, "button", 0x7F8C8D, null),
            p(6, 470, 30, 40, 40, "button", BACK, "X")));
        r.anim(46, a46);
        // 47: goods types 0-12 in the workshop list, 13 the row mark
        List<List<int[]>> a47 = new ArrayList<>();
        for (int k = 0; k < 13; k++) a47.add(frame(p(6, 0, 0, 32, 32, "round", KIND[k], KINDS[k])));
        a47.add(frame(p(6, 0, 0, 20, 32, "rect", 0x2C3E50, "x")));
        r.anim(47, a47);
        // 48: what marks the map: 0 map 1, 1 map 0, 2 map 3, 3 map 2 (drawn at 0,0)
        List<List<int[]>> a48 = new ArrayList<>();
        int[] mapColor = {0x5DADE2, 0x48C9B0, 0xF7DC6F, 0xEDBB99};
        for (int f = 0; f < 4; f++) a48.add(frame(p(4, 300, 52, 200, 30, "round", mapColor[f], "Map " + new int[]{1, 0, 3, 2}[f])));
        r.anim(48, a48);
        // dynamic objects (LevelRenderer.drawDynamicObjects): decorations outside the field
        r.anim(49, single(p(4, 0, 0, 40, 60, "round", 0x2E8B3A, null)));
        r.objects.add(new int[]{49, 670, 400, 1});
        r.objects.add(new int[]{49, 100, 44, 1});
        return r;
    }

    /** Tutorial hint targets (GameScreen.cellGrid 0-31) by step, screen coordinates. */
    static final int[][] HINTS = {
        {400, 240}, {400, 240}, {230, 400}, {420, 300}, {380, 400}, {560, 420}, {400, 240}, {600, 400},
        {80, 150}, {700, 150}, {600, 20}, {400, 240}, {400, 240}, {400, 240}, {120, 20}, {600, 60},
        {400, 200}, {80, 150}, {400, 240}, {380, 400}, {400, 240}, {400, 240}, {400, 240}, {400, 240},
        {400, 240}, {80, 150}, {80, 250}, {80, 350}, {700, 150}, {700, 250}, {700, 350}, {560, 420}};

    // ---------------------------------------------------------------- images
    static void layout(List<Cell> cells, int[] size) {
        int x = 0, y = 0, rowH = 0, maxW = 1024;
        for (Cell c : cells) maxW = Math.max(maxW, c.w);
        int usedW = 1;
        for (Cell c : cells) {
            if (x + c.w > maxW) { x = 0; y += rowH + 1; rowH = 0; }
            c.x = x; c.y = y;
            x += c.w + 1;
            rowH = Math.max(rowH, c.h);
            usedW = Math.max(usedW, x);
        }
        size[0] = usedW; size[1] = Math.max(1, y + rowH);
    }

    static Color col(int rgb) { return new Color(rgb); }

    static Color darker(int rgb, double f) {
        Color c = col(rgb);
        return new Color((int) (c.getRed() * f), (int) (c.getGreen() * f), (int) (c.getBlue() * f));
    }

    /** The highlighted state: a third lighter (and a yellow rim on buttons). */
    static Color lighter(int rgb) {
        Color c = col(rgb);
        return new Color((c.getRed() * 2 + 255) / 3, (c.getGreen() * 2 + 255) / 3, (c.getBlue() * 2 + 255) / 3);
    }

    static void draw(Graphics2D g, Cell c) {
        int x = c.x, y = c.y, w = c.w, h = c.h;
        g.setClip(x, y, w, h);
        String s = c.shape;
        Color body = col(c.color), edge = darker(c.color, 0.55);
        switch (s) {
            case "none":
                break;
            case "rect":
                g.setColor(body); g.fillRect(x, y, w, h);
                if (w > 6 && h > 6) { g.setColor(edge); g.drawRect(x, y, w - 1, h - 1); }
                break;
            case "edge": case "edgeT": case "edgeB": case "edgeL": case "edgeR":
            case "edgeTL": case "edgeTR": case "edgeBL": case "edgeBR": {
                // a panel tile: the fill with a rim on the named outer sides
                g.setColor(col(PANEL)); g.fillRect(x, y, w, h);
                g.setColor(body);
                String sd = s.substring(4);
                if (sd.contains("T")) g.fillRect(x, y, w, 5);
                if (sd.contains("B")) g.fillRect(x, y + h - 5, w, 5);
                if (sd.contains("L")) g.fillRect(x, y, 5, h);
                if (sd.contains("R")) g.fillRect(x + w - 5, y, 5, h);
                break;
            }
            case "button": case "button_hi":
                boolean hi = s.equals("button_hi");
                g.setColor(hi ? lighter(c.color) : body);
                g.fillRoundRect(x, y, w, h, 14, 14);
                g.setColor(hi ? col(BTN_HI) : edge);
                g.setStroke(new BasicStroke(hi ? 4 : 2));
                g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 12, 12);
                break;
            case "round": case "round_hi":
                g.setColor(s.equals("round_hi") ? lighter(c.color) : body);
                g.fillOval(x, y, w, h);
                g.setColor(edge); g.setStroke(new BasicStroke(1)); g.drawOval(x, y, w - 1, h - 1);
                break;
            case "star": {
                g.setColor(body);
                Path2D st = new Path2D.Double();
                for (int i = 0; i < 10; i++) {
                    double a = Math.PI / 2 + i * Math.PI / 5, rr = (i % 2 == 0 ? 0.5 : 0.22);
                    double px = x + w / 2.0 + Math.cos(a) * w * rr, py = y + h / 2.0 - Math.sin(a) * h * rr;
                    if (i == 0) st.moveTo(px, py); else st.lineTo(px, py);
                }
                st.closePath(); g.fill(st);
                break;
            }
            case "note":
                g.setColor(body); g.fillOval(x, y + h - 10, 10, 9); g.fillRect(x + 8, y, 3, h - 5);
                break;
            case "up": case "down": case "left": case "right": {
                g.setColor(body); g.fillRoundRect(x, y, w, h, 10, 10);
                g.setColor(Color.WHITE);
                int cx = x + w / 2, cy = y + h / 2, r = Math.min(w, h) / 3;
                int[][] t = s.equals("up") ? new int[][]{{cx - r, cx + r, cx}, {cy + r / 2, cy + r / 2, cy - r}}
                    : s.equals("down") ? new int[][]{{cx - r, cx + r, cx}, {cy - r / 2, cy - r / 2, cy + r}}
                    : s.equals("left") ? new int[][]{{cx + r / 2, cx + r / 2, cx - r}, {cy - r, cy + r, cy}}
                    : new int[][]{{cx - r / 2, cx - r / 2, cx + r}, {cy - r, cy + r, cy}};
                g.fillPolygon(t[0], t[1], 3);
                break;
            }
            default:
                throw new IllegalArgumentException(s);
        }
        if (c.label != null) {
            Color bc = c.shape.endsWith("_hi") ? lighter(c.color) : col(c.color);
            boolean dark = bc.getRed() * 299 + bc.getGreen() * 587 + bc.getBlue() * 114 < 150000;
            int size = Math.min(20, Math.max(7, h * 45 / 100));
            Font f;
            FontMetrics fm;
            do {
                f = new Font("DejaVu Sans", Font.BOLD, size);
                fm = g.getFontMetrics(f);
            } while (fm.stringWidth(c.label) > w - 4 && --size > 6);
            g.setFont(f);
            g.setColor(dark ? Color.WHITE : Color.BLACK);
            g.drawString(c.label, x + (w - fm.stringWidth(c.label)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
        }
        g.setClip(null);
    }

    static void writeSheet(List<Cell> cells, int[] size, File file) throws IOException {
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (Cell c : cells) draw(g, c);
        g.dispose();
        ImageIO.write(img, "png", file);
    }

    /** An image of equal cells side by side. */
    static void writeImage(File file, int w, int h, String[] shapes, int[] colors, String[] labels) throws IOException {
        List<Cell> cells = new ArrayList<>();
        int cw = w / shapes.length;
        for (int i = 0; i < shapes.length; i++) {
            Cell c = new Cell();
            c.w = cw; c.h = h; c.x = i * cw; c.y = 0; c.shape = shapes[i]; c.color = colors[i]; c.label = labels[i];
            cells.add(c);
        }
        writeSheet(cells, new int[]{w, h}, file);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        File out = new File(args.length > 0 ? args[0] : "001_farmfrenzy15/src/main/assets");
        for (int i = 0; i < 7; i++) sheets.add(new ArrayList<>());
        // sheet 2 cells 22 and 27 are the scroll arrows LevelRenderer.drawGameScreen draws (down, up)
        for (int i = 0; i < 28; i++) {
            Cell c = new Cell();
            c.w = 24; c.h = 16; c.color = 0xE67E22;
            c.shape = i == 22 ? "down" : i == 27 ? "up" : "none";
            if (c.shape.equals("none")) { c.w = 1; c.h = 1; }
            sheets.get(2).add(c);
        }
        Res menu = menu();
        Res level = level();
        int[][] sizes = new int[7][2];
        for (int s = 1; s <= 6; s++) layout(sheets.get(s), sizes[s]);
        byte[] a = build(menu), b = build(level);
        try (FileOutputStream o = new FileOutputStream(new File(out, "a.l"))) { o.write(a); }
        try (FileOutputStream o = new FileOutputStream(new File(out, "b.l"))) { o.write(b); }
        File img = new File(out, "img");
        img.mkdirs();
        for (int s = 1; s <= 6; s++) writeSheet(sheets.get(s), sizes[s], new File(img, (char) ('a' + s) + ".png"));
        // single images GameScreen may load: hud.png the back-key cells LevelRenderer.drawHud shows (48x48 each:
        // 0 notice back, 1 pressed, 2 back, 3 pressed), pause.png (paused mark), info.png (paused about text)
        writeImage(new File(img, "hud.png"), 192, 48, new String[]{"button", "button_hi", "button", "button_hi"},
            new int[]{BTN, BTN, BACK, BACK}, new String[]{"OK", "OK", "Back", "Back"});
        writeImage(new File(img, "pause.png"), 40, 40, new String[]{"button"}, new int[]{LOCKED}, new String[]{"II"});
        writeImage(new File(img, "info.png"), 300, 80, new String[]{"button"}, new int[]{PANEL_EDGE}, new String[]{"Paused"});
        System.out.println("a.l " + a.length + " bytes, " + menu.screens.size() + " screens, " + menu.anims.size()
            + " animations; b.l " + b.length + " bytes, " + level.anims.size() + " animations; cells per sheet:");
        for (int s = 1; s <= 6; s++) System.out.println("  " + (char) ('a' + s) + ".png " + sheets.get(s).size());
    }
}
