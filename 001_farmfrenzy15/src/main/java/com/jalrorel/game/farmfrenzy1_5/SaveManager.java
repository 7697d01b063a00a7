/*
 * Builds the player list at startup from stored records and per-profile files, then re-saves them
 * in the current layout. A "FMAR" string flag picks the mode: without it the first usable of three
 * list records wins, and with it a list record, a profile-list file and per-profile files can be
 * merged, capped and re-saved. Everything lands in GameScreen and Session statics. loadProfile
 * fills GameScreen's globals and saveProfile writes those same globals back, so each save must
 * come right after loading that profile. profileScore is a shared total that loadProfile adds to
 * and that callers reset to zero first.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads and migrates saved player lists and profiles into GameScreen, and drives the SoundPlayer.
 */
public final class SaveManager
{
    /**
     * Null until startReporting runs; reportValue calls it with no null check, so startReporting
     * must come first whenever settings[3] can be 1.
     */
    private static SoundPlayer reporter;
    /**
     * First record key loadGame tries in both modes; it is public and not final, so other code can
     * read or change which record is read.
     */
    public static String primarySaveKey =  "farm2222";
    /**
     * Second record key, tried only when the primary record is missing or too short.
     */
    private static String secondarySaveKey = "farm23456";
    /**
     * Sum of derived cell values from the last loadProfile calls; loadGame sets it to 0 before
     * each profile load and then reads it as that profile's score.
     */
    private static int profileScore = 0;


    /**
     * Paired by index with snTimeouts and both handed to SoundPlayer, so the two arrays must keep
     * the same length, currently 17.
     */
    private static String[] snPaths = {
            "/sn/0",
            "/sn/1",
            "/sn/2",
            "/sn/3",
            "/sn/4",
            "/sn/5",
            "/sn/6",
            "/sn/7",
            "/sn/8",
            "/sn/9",
            "/sn/10",
            "/sn/11",
            "/sn/12",
            "/sn/13",
            "/sn/14",
            "/sn/15",
            "/sn/16"
    };


    /**
     * One entry per path in snPaths, in the same order.
     */
    private static int[] snTimeouts = {2000, 5000, 500, 2000, 2000, 2000, 2000, 1000, 1000, 2000, 2000, 2000, 3000, 3000, 4000, 300, 1500};

    /**
     * Each row is turned into a String with the platform default charset and used as a key in
     * loadTranslation: row 1 for DialogState.apply, row 0 for verify and read.
     */
    private static final byte[][] keyBytes = {
                /*0*/{83, 85, 67, 75}, //SUCK
                /*1*/{75, 67, 85, 83}, //KCUS
				/*2*/{65, 68, 95} //AD_
    };

    /**
     * Passed unchanged to every DialogState call in loadTranslation.
     */
    private static int keyOffset = 252;


    /**
     * Sets up the SoundPlayer and loads its sounds; it must run before reportValue can play
     * anything.
     */
    public static final void startReporting()
    {
        reporter = new SoundPlayer(snPaths, snTimeouts);
        reporter.enable(true);
        reporter.loadSounds();

        // A value of -1 is turned into 0, so reportValue stays silent until setting 3 is set to 1;
        // any other value is left as it is.
        if (GameScreen.settings[3] == -1)
        {
            GameScreen.settings[3] = 0;
        }
    }

    /**
     * Plays only when settings[3] is exactly 1; 0, -1 or any other value makes this a no-op.
     */
    public static void reportValue(int value)
    {
        if (GameScreen.settings[3] == 1)
        {
            reporter.play(value);
        }
    }

    /**
     * Does nothing if startReporting was never called.
     */
    public static void stopReporting()
    {
        if (reporter != null) {
            reporter.stopAll();
        }
    }

    /**
     * Delegates to AppCtrl with the path unchanged.
     */
    public static final InputStream openResource(String path)
    {
        return AppCtrl.getResourceAsStream(path);
    }


    /**
     * Appends a new Profile and makes it current. The list is then saved and the game state reset,
     * so callers get a fresh game on the new profile.
     */
    public static void addEntry(String key, int score)
    {
        if (GameScreen.profiles == null) {
            // The mask clears the sign bit, so the seed from the clock is always zero or positive.
            Session.seed = (int)(System.currentTimeMillis() & 2147483647L);
            GameScreen.profiles = new Profile[1];
            GameScreen.profiles[0] = new Profile(key, score);
            GameScreen.profileIndex = 0;
            GameScreen.resetSession();
        } else {
            // The old length is also the index of the new entry; with 2 profiles the new array has
            // length 3, the new profile sits at index 2 and profileIndex becomes 2.
            int i = GameScreen.profiles.length;
            Profile[] newLevels = new Profile[i + 1];
            for (int k = 0; k < GameScreen.profiles.length; k++) {
                newLevels[k] = GameScreen.profiles[k];
            }
            newLevels[i] = new Profile(key, score);

            GameScreen.profiles = newLevels;
            // Game and state are reset before profileIndex moves to the new entry; resetSession
            // runs only after the move.
            GameScreen.resetGame();
            GameScreen.refreshState();
            GameScreen.profileIndex = i;
            GameScreen.resetSession();
        }

        // Both branches end here, so the grown list is saved before the final reset.
        GameScreen.saveStageList();
        GameScreen.resetGame();
        GameScreen.refreshState();
    }


    public static final GameHandler createHandler()
    {
        // Each call builds a new PurchaseObserver and a new handler around it.
        return BillingManager.create(new PurchaseObserver());
    }

    /**
     * The result is the registered operator's MCC and MNC as one string.
     */
    public static final String getNetworkOperator()
    {
        // AppCtrl.context must already be set, because it is used here with no check.
        return ((TelephonyManager)AppCtrl.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
    }

    /**
     * Loads the "translate" strings, then runs apply, verify and read in that order on the same
     * data. The result of read goes into GameLevel.randomOffsets[4]. Any exception is swallowed,
     * so on failure that slot keeps its earlier value.
     */
    public static final void loadTranslation()
    {
        try
        {
            Strings.load("translate", true);
            DialogState.apply(Strings.data, new String(keyBytes[1]), keyOffset);
            DialogState.verify(Strings.data, new String(keyBytes[0]), keyOffset);
            GameLevel.randomOffsets[4] = DialogState.read(Strings.data, new String(keyBytes[0]), keyOffset);

        }
        catch (Exception ex) { }
    }

    /**
     * The "FMAR" string (default 0) picks between two paths. When it is not 1, the primary,
     * secondary and legacy records are tried in that order, and the first one with at least 10
     * bytes is parsed. When it is 1, the secondary list, the legacy list and per-profile files are
     * merged. If nothing usable is found in either path, a default "PLAYER" profile with score 0
     * is created.
     */
    public static void loadGame()
    {
        if (Strings.getInt("FMAR", 0) != 1)
        {
            // A record under 10 bytes counts as missing, just like null.
            byte[] saveBytes = GameScreen.loadBytes(primarySaveKey);
            if ((saveBytes == null) || (saveBytes.length < 10))
            {
                saveBytes = GameScreen.loadBytes(secondarySaveKey);
                if ((saveBytes == null) || (saveBytes.length < 10))
                {
                    // Last fallback in this mode is the legacy key.
                    saveBytes = GameScreen.loadBytes("farm12345");
                    if ((saveBytes == null) || (saveBytes.length < 10))
                    {
                        addEntry("PLAYER", 0);
                    }
                    else
                    {
                        // List record layout: int seed, byte count, byte current index, then count
                        // byte arrays, each turned into a Profile. The count and index are read as
                        // signed bytes.
                        ByteWriter reader = new ByteWriter(saveBytes);
                        Session.seed = reader.readInt();
                        int i = (byte)reader.readByte();
                        GameScreen.profileIndex = (byte)reader.readByte();
                        GameScreen.profiles = new Profile[i];
                        for (int j = 0; j < GameScreen.profiles.length; j++) {
                            GameScreen.profiles[j] = new Profile(reader.readBytes(), (byte)0);
                        }
                        // Data taken from a fallback record is saved again through saveStageList
                        // and fmarHint is set. Loading the primary record does neither.
                        GameScreen.saveStageList();
                        GameScreen.fmarHint = true;
                    }
                }
                else
                {
                    ByteWriter reader = new ByteWriter(saveBytes);
                    Session.seed = reader.readInt();
                    int i = (byte)reader.readByte();
                    GameScreen.profileIndex = (byte)reader.readByte();
                    GameScreen.profiles = new Profile[i];
                    for (int j = 0; j < GameScreen.profiles.length; j++) {
                        GameScreen.profiles[j] = new Profile(reader.readBytes(), (byte)0);
                    }
                    GameScreen.saveStageList();
                    GameScreen.fmarHint = true;
                }
            }
            else
            {
                // Primary record found: parsed in place, with no re-save and no hint.
                ByteWriter reader = new ByteWriter(saveBytes);
                Session.seed = reader.readInt();
                int i = (byte)reader.readByte();
                GameScreen.profileIndex = (byte)reader.readByte();
                GameScreen.profiles = new Profile[i];
                for (int j = 0; j < GameScreen.profiles.length; j++) {
                    GameScreen.profiles[j] = new Profile(reader.readBytes(), (byte)0);
                }
            }
        }
        else
        {
            // Merge path. Unlike the other mode, the secondary and legacy records here only need
            // to be non-null; the 10-byte minimum is not checked for them.
            byte[] primaryBytes = GameScreen.loadBytes(primarySaveKey);
            boolean hasProfile = false;
            boolean hasLegacy = false;
            boolean hasSecondary = false;
            if ((primaryBytes == null) || (primaryBytes.length < 10))
            {
                byte[] listBytes = GameScreen.loadBytes(secondarySaveKey);
                if (listBytes != null) {
                    hasSecondary = true;
                }
                // The profile-list file read from external storage; its presence decides which
                // merge branch runs.
                byte[] profileBytes = readProfileBytes("prof");
                if (profileBytes != null) {
                    hasProfile = true;
                }
                // The secondary list is used only when no profile-list file exists. Once it is
                // parsed, hasLegacy stays false and none of the branches below match.
                if (hasSecondary && !hasProfile)
                {
                    ByteWriter reader = new ByteWriter(listBytes);
                    Session.seed = reader.readInt();
                    int i = (byte)reader.readByte();
                    GameScreen.profileIndex = (byte)reader.readByte();
                    GameScreen.profiles = new Profile[i];
                    for (int j = 0; j < GameScreen.profiles.length; j++) {
                        GameScreen.profiles[j] = new Profile(reader.readBytes(), (byte)0);
                    }
                    GameScreen.saveStageList();
                    GameScreen.fmarHint = true;
                }
                else
                {
                    // Cleared so the checks below treat the secondary list as absent when it lost
                    // to the profile file.
                    hasSecondary = false;
                    listBytes = GameScreen.loadBytes("farm12345");
                    if (listBytes != null) {
                        hasLegacy = true;
                    }
                }
                // No source at all: create the default single profile.
                if ((!hasProfile) && (!hasLegacy) && (!hasSecondary))
                {
                    addEntry("PLAYER", 0);
                }
                else if ((hasLegacy) && (!hasProfile))
                {
                    ByteWriter reader = new ByteWriter(listBytes);
                    Session.seed = reader.readInt();
                    int i = (byte)reader.readByte();
                    GameScreen.profileIndex = (byte)reader.readByte();
                    GameScreen.profiles = new Profile[i];
                    for (int j = 0; j < GameScreen.profiles.length; j++) {
                        GameScreen.profiles[j] = new Profile(reader.readBytes(), (byte)0);
                    }
                    GameScreen.saveStageList();
                    GameScreen.fmarHint = true;
                }
                else if ((hasProfile) && (!hasLegacy))
                {
                    // Profile file only. Layout: byte count, byte current index, then count name
                    // records. Each profile's own file is loaded, re-saved in the current layout
                    // and scored. Any exception throws the list away and creates the default
                    // profile.
                    try
                    {
                        ByteWriter profileReader = new ByteWriter(profileBytes);
                        int i = (byte)profileReader.readByte();
                        // The count is capped at Constants.maxProfiles, so extra name records in
                        // the file are never read.
                        if (i > Constants.maxProfiles) {
                            i = Constants.maxProfiles;
                        }
                        GameScreen.profileIndex = (byte)profileReader.readByte();
                        // Only an index at or above maxProfiles is reset to 0.
                        if (GameScreen.profileIndex >= Constants.maxProfiles) {
                            GameScreen.profileIndex = 0;
                        }
                        GameScreen.profiles = new Profile[i];
                        for (int j = 0; j < i; j++) {
                            GameScreen.profiles[j] = new Profile(profileReader.readBytes());
                        }
                        // The profile file holds no seed, so a fresh non-negative one is made from
                        // the clock.
                        Session.seed = (int)(System.currentTimeMillis() & 2147483647L);
                        for (int j = 0; j < i; j++)
                        {
                            profileScore = 0;
                            boolean loaded = false;
                            try
                            {
                                loaded = loadProfile(GameScreen.profiles[j].profileName, false);
                            }
                            catch (Exception ignored) { }
                            // saveProfile writes back the globals that loadProfile just filled,
                            // and the score becomes the sum of that profile's derived cell values.
                            if (loaded)
                            {
                                saveProfile(GameScreen.profiles[j].profileName);
                                GameScreen.profiles[j].score = profileScore;
                            }
                            else
                            {
                                // No readable file for this name: the session is reset and those
                                // reset values are saved under its name.
                                GameScreen.resetSession();
                                saveProfile(GameScreen.profiles[j].profileName);
                            }
                        }
                        GameScreen.saveStageList();
                    }
                    catch (Exception ex)
                    {
                        // Cleared so addEntry takes its first branch and builds a one-profile list
                        // with a new seed.
                        GameScreen.profiles = null;
                        addEntry("PLAYER", 0);
                        GameScreen.saveStageList();
                    }
                    GameScreen.fmarHint = true;
                }
                else if ((hasProfile) && (hasLegacy))
                {
                    // Profile file and legacy list both exist: they are merged. The legacy list is
                    // parsed outside the try, so an error there is not caught here.
                    ByteWriter listReader = new ByteWriter(listBytes);
                    Session.seed = listReader.readInt();
                    int listCount = (byte)listReader.readByte();
                    byte listCurrent = (byte)listReader.readByte();
                    Profile[] listEntries = new Profile[listCount];

                    for (int j = 0; j < listEntries.length; j++) {
                        listEntries[j] = new Profile(listReader.readBytes(), (byte)0);
                    }
                    byte profileCount;
                    Profile[] profileEntries;
                    try
                    {
                        ByteWriter profileReader = new ByteWriter(profileBytes);
                        // The count is not capped in this branch; excess entries are trimmed by
                        // score below.
                        profileCount = (byte)profileReader.readByte();
                        byte profileCurrent = (byte)profileReader.readByte();
                        profileEntries = new Profile[profileCount];
                        for (int j = 0; j < profileCount; j++) {
                            profileEntries[j] = new Profile(profileReader.readBytes());
                        }
                        for (int j = 0; j < profileCount; j++)
                        {
                            profileScore = 0;
                            boolean loaded = false;
                            try
                            {
                                loaded = loadProfile(profileEntries[j].profileName, false);
                            }
                            catch (Exception ignored) { }
                            if (loaded) {
                                // An entry whose file fails to load keeps the score it got from
                                // its constructor.
                                profileEntries[j].score = profileScore;
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // On any failure here only the legacy entries survive the merge.
                        profileCount = 0;
                        profileEntries = null;
                    }
                    int keptProfiles;
                    // too many entries: repeatedly drop the one with the lowest score
                    if (listCount + profileCount > Constants.maxProfiles)
                    {
                        // Each pass removes one entry with the lowest score. Example: list scores
                        // [5,2,9], profile scores [4,1] and a cap of 4 give an excess of 1. The
                        // scan starts at 4, finds 1 among the profiles, and no list score is below
                        // 1, so profile index 1 is removed.
                        int excess = listCount + profileCount - Constants.maxProfiles;
                        keptProfiles = profileCount;
                        for (int j = 0; j < excess; j++)
                        {
                            boolean fromProfiles;
                            int lowest;
                            // The starting candidate is the first profile entry while any remain.
                            // List entries replace it only when strictly lower, so on a tie a
                            // profile entry is removed first.
                            if (keptProfiles > 0)
                            {
                                fromProfiles = true;
                                lowest = profileEntries[0].score;
                            }
                            else
                            {
                                fromProfiles = false;
                                lowest = listEntries[0].score;
                            }
                            int lowestIndex = 0;
                            for (int k = 0; k < keptProfiles; k++) {
                                if (profileEntries[k].score < lowest)
                                {
                                    fromProfiles = true;
                                    lowest = profileEntries[k].score;
                                    lowestIndex = k;
                                }
                            }
                            for (int k = 0; k < listCount; k++) {
                                if (listEntries[k].score < lowest)
                                {
                                    fromProfiles = false;
                                    lowest = listEntries[k].score;
                                    lowestIndex = k;
                                }
                            }
                            Profile[] newArr;
                            int aux;
                            if (fromProfiles)
                            {
                                keptProfiles--;
                                // When the last entry of a group is removed, its array is not
                                // shrunk; keptProfiles and listCount alone limit later reads.
                                if (keptProfiles > 0)
                                {
                                    newArr = new Profile[profileEntries.length - 1];
                                    aux = 0;
                                    for (int k = 0; k < profileEntries.length; k++) {
                                        if (k != lowestIndex)
                                        {
                                            newArr[aux] = profileEntries[k];
                                            aux++;
                                        }
                                    }
                                    profileEntries = newArr;
                                }
                            }
                            else
                            {
                                listCount--;
                                if (listCount > 0)
                                {
                                    newArr = new Profile[listEntries.length - 1];
                                    aux = 0;
                                    for (int k = 0; k < listEntries.length; k++) {
                                        if (k != lowestIndex)
                                        {
                                            newArr[aux] = listEntries[k];
                                            aux++;
                                        }
                                    }
                                    listEntries = newArr;
                                }
                            }
                        }
                    }
                    else
                    {
                        keptProfiles = profileCount;
                    }
                    // The combined list holds legacy entries first, then kept profile entries.
                    GameScreen.profiles = new Profile[listCount + keptProfiles];
                    int k = 0;
                    for (int j = 0; j < listCount; j++)
                    {
                        GameScreen.profiles[k] = listEntries[j];
                        k++;
                    }
                    for (int j = 0; j < keptProfiles; j++)
                    {
                        GameScreen.profiles[k] = profileEntries[j];
                        k++;
                    }
                    GameScreen.profileIndex = 0;
                    // Entry 0 is the starting pick, and only profile-file entries can replace it.
                    // A strictly higher score wins, so ties keep the earlier entry.
                    int bestScore = GameScreen.profiles[0].score;
                    // Each kept profile is loaded again right before it is saved, because
                    // saveProfile writes whatever GameScreen holds at that moment.
                    for (int j = listCount; j < keptProfiles + listCount; j++)
                    {
                        boolean loaded = false;
                        try
                        {
                            loaded = loadProfile(GameScreen.profiles[j].profileName, false);
                        }
                        catch (Exception ignored) { }
                        if (loaded)
                        {
                            saveProfile(GameScreen.profiles[j].profileName);
                        }
                        else
                        {
                            GameScreen.resetSession();
                            saveProfile(GameScreen.profiles[j].profileName);
                        }
                        if (bestScore < GameScreen.profiles[j].score)
                        {
                            GameScreen.profileIndex = j;
                            bestScore = GameScreen.profiles[j].score;
                        }
                    }
                    GameScreen.saveStageList();
                    GameScreen.fmarHint = true;
                }
            }
            else
            {
                // Primary record found in merge mode: parsed with no re-save.
                ByteWriter reader = new ByteWriter(primaryBytes);
                Session.seed = reader.readInt();
                byte b1 = (byte)reader.readByte();
                GameScreen.profileIndex = (byte)reader.readByte();
                GameScreen.profiles = new Profile[b1];
                for (int j = 0; j < GameScreen.profiles.length; j++) {
                    GameScreen.profiles[j] = new Profile(reader.readBytes(), (byte)0);
                }
            }
        }
    }

    public static void applyDefaults(){
        // Passes three fixed values straight to AppSettings.configure.
        AppSettings.configure(12, 18, 20);
    }

    /**
     * Writes the global GameScreen state, not data tied to name, so the matching profile must be
     * loaded right before this call. It writes a layout through writeRecord that includes
     * cellStates; loadProfile reads a file layout that has none and derives them instead.
     */
    private static void saveProfile(String name)
    {
        // Fields are written in the same order loadProfile reads them, apart from cellStates,
        // which is written here but never read back.
        ByteWriter out = new ByteWriter(6960);
        out.write(GameScreen.settings);
        out.write(GameScreen.buildingStates);
        out.write(GameScreen.cellStates);
        out.write(GameScreen.levelDone);
        out.write(GameScreen.actionFlags);
        out.write(GameScreen.byteTable);
        out.write(GameScreen.bonusFlags);
        out.write(GameScreen.animFrame);
        out.write(GameScreen.coinTotal);
        out.write(GameScreen.cropTypes);
        out.write(GameScreen.shuffledOrder);
        // Exactly 10 levelData rows, matching the 10 rows loadProfile reads.
        for (int i = 0; i < 10; i++) {
            out.write(GameScreen.levelData[i]);
        }
        out.write(GameScreen.scoreTable);
        out.write(GameScreen.savedData);
        // Stored under the profile's name, replacing whatever writeRecord holds there.
        GameScreen.writeRecord(name, out.toByteArray());
    }

    /**
     * Reads a profile file into the global GameScreen fields and adds its derived cell values to
     * profileScore, which the caller must zero first. Returns false only when the file is missing
     * or shorter than 10 bytes. A failure while re-encoding savedData still returns true, with
     * savedData set to null. expectSaveData is never read.
     */
    private static boolean loadProfile(String name, boolean expectSaveData)
    {
        // The file is read from the fixed profile directory; null or under 10 bytes means the
        // profile does not exist.
        byte[] rms = readProfileBytes(name);
        if ((rms == null) || (rms.length < 10)) {
            return false;
        }
        ByteWriter in = new ByteWriter(rms);
        GameScreen.settings = in.readBytes();
            // Settings 0, 1 and 3 are inverted: a stored 0 becomes 1 and any nonzero value becomes
            // 0. A stored 0 in slot 3 therefore turns sound reporting on.
            GameScreen.settings[0] = (byte)((GameScreen.settings[0] == 0) ? 1 : 0);
            GameScreen.settings[1] = (byte)(GameScreen.settings[1] == 0 ? 1 : 0);
        GameScreen.settings[3] = (byte)(GameScreen.settings[3] == 0 ? 1 : 0);
        // remap the stored value of setting 2
        if (GameScreen.settings[2] == 0) {
            GameScreen.settings[2] = 6;
        } else if (GameScreen.settings[2] == 1) {
            GameScreen.settings[2] = 0;
        } else if (GameScreen.settings[2] == 2) {
            GameScreen.settings[2] = 1;
        }else if (GameScreen.settings[2] == 3) {
            GameScreen.settings[2] = 3;
        } else if (GameScreen.settings[2] == 4) {
            GameScreen.settings[2] = 4;
        } else if (GameScreen.settings[2] == 5) {
            GameScreen.settings[2] = 2;
        }else if (GameScreen.settings[2] == 6) {
            GameScreen.settings[2] = 8;
        } else if (GameScreen.settings[2] == 7) {
            GameScreen.settings[2] = 7;
        } else if (GameScreen.settings[2] == 8) {
            GameScreen.settings[2] = 5;
        } else if (GameScreen.settings[2] == 9) {
            GameScreen.settings[2] = 9;
        } else {
            // The values 0 to 9 are mapped one to one (0→6, 1→0, 2→1, 3→3, 4→4, 5→2, 6→8, 7→7,
            // 8→5, 9→9); anything else becomes 0.
            GameScreen.settings[2] = 0;
        }


        GameScreen.buildingStates = in.readBytes();
        GameScreen.cellStates = new int[48];
        // Cell values are derived, not read. period = (levelTable[k][21] - levelTable[k][19]) *
        // 1000 / 20. State 1 gives 1000, state 2 gives 1000 + random(period), state 3 gives 1000 +
        // period + random(period/2). Example: columns 1 and 3 give period 100, so state 3 gives
        // 1100 + random(50).
        for (int k = 0; k < 48; k++) {
            int bound_l = Constants.levelTable[k][19] * 1000;
            int bound_r = Constants.levelTable[k][21] * 1000;
            int period = (bound_r - bound_l) / 20;
            // Slots beyond buildingStates stay 0, and states other than 1 to 3 also leave 0.
            // levelTable still needs 48 rows with at least 22 columns, because the bounds are
            // computed before this check.
            if (k >= GameScreen.buildingStates.length) {
                GameScreen.cellStates[k] = 0;
            } else if (GameScreen.buildingStates[k] == 0) {
                GameScreen.cellStates[k] = 0;
            } else if (GameScreen.buildingStates[k] == 1) {
                GameScreen.cellStates[k] = 1000;
            } else if (GameScreen.buildingStates[k] == 2) {
                GameScreen.cellStates[k] = GameScreen.random(period) + 1000;
            } else if (GameScreen.buildingStates[k] == 3) {
                GameScreen.cellStates[k] = GameScreen.random(period >> 1) + (period + 1000);
            }
            // Every slot adds to profileScore, which is why callers reset it to zero first.
            profileScore += GameScreen.cellStates[k];
        }
        GameScreen.levelDone = in.readBytes();
        GameScreen.actionFlags = in.readBytes();
        GameScreen.byteTable = in.readBytes();
        GameScreen.bonusFlags = in.readBytes();
        GameScreen.animFrame = in.readInt();
        GameScreen.coinTotal = in.readInt();
        GameScreen.cropTypes = in.readInts();
        GameScreen.shuffledOrder = in.readInts();
        for (int k = 0; k < 10; k++) {
            GameScreen.levelData[k] = in.readBytes();
        }
        GameScreen.scoreTable = in.readInts();

        // Set to null first, so the value from an earlier profile never carries over.
        GameScreen.savedData = null;

            GameScreen.savedData = in.readBytes();

        try
        {
            // The nested save blob is read field by field and written again in the same order.
            // Effect rows are packed to non-null ones with a fresh count, and records are rebuilt
            // by kind and written through their save().
            if (GameScreen.savedData != null)
            {
                byte[] data = GameScreen.savedData;
                ByteWriter dIn = new ByteWriter(data);
                int wS = dIn.readByte();
                int subH = dIn.readByte();
                int stR = dIn.readByte();
                int chA = dIn.readInt();
                int currFirstTaskId = dIn.readInt();
                int currLastTaskId = dIn.readInt();
                byte b1= (byte) dIn.readByte();
                boolean b10 = dIn.readBoolean();
                boolean b11 = dIn.readBoolean();
                boolean b12 = dIn.readBoolean();
                boolean b13 = dIn.readBoolean();
                int len5 = dIn.readByte();
                // Each row is replaced by the full array from readInts, so its length comes from
                // the data, not from the 6 given here.
                int[][] q = new int[len5][6];
                for (int i = 0; i < len5; i++) {
                    q[i] = dIn.readInts();
                }
                long chF = dIn.readLong();
                long bnR = dIn.readLong();
                int len6 = dIn.readByte();
                int[][] bn = new int[len6][2];
                for (int i = 0; i < len6; i++) {
                    bn[i] = dIn.readInts();
                }

                int[] aT = dIn.readInts();
                int[] aB = dIn.readInts();
                int[] wT = dIn.readInts();
                short[] rF = dIn.readShorts();
                int len2 = dIn.readByte();
                int[][] sR = new int[len2][];

                for (int i = 0; i < len2; i++) {
                    sR[i] = dIn.readInts();
                }
                int len = dIn.readByte();
                // Only 30 slots, so a count above 30 throws and leaves savedData null.
                int[][] ch = new int[30][];
                for (int i = 0; i < len; i++) {
                    ch[i] = dIn.readInts();
                }
                int[] chIds = dIn.readInts();
                // Slots are indexed by record byte 0, so ids must be 0 to 99. A later record with
                // the same id replaces an earlier one.
                SaveableState[] chAR = new SaveableState[100];
                int count = dIn.readByte();
                for (int i = 0; i < count; i++) {
                    byte[] recData = dIn.readBytes();
                    if (recData != null) {
                        // byte 11 of a record holds its kind
                        if (recData[11] == 0) {
	                          chAR[recData[0]] = new Building(recData);
                        } else if (recData[11] == 1) {
	                          chAR[recData[0]] = new Harvester(recData);
                        } else if (recData[11] == 2) {
	                          chAR[recData[0]] = new AnimalProduct(recData);
                        }else if (recData[11] == 3) {
	                          chAR[recData[0]] = new Farm(recData);
                        } else if (recData[11] == 4) {
	                          chAR[recData[0]] = new PlotUpgrade(recData);
                        } else if (recData[11] == 5) {
	                          chAR[recData[0]] = new UpgradeButton(recData);
                        } else if (recData[11] == 6) {
	                          chAR[recData[0]] = new Workshop(recData);
                        } else if (recData[11] == 7) {
	                          chAR[recData[0]] = new FarmField(recData);
                        } else if (recData[11] == 8) {
	                          chAR[recData[0]] = new UnlockMenu(recData);
                        } else if (recData[11] == 9) {
	                          // A record whose kind is not 0 to 9 is dropped.
	                          chAR[recData[0]] = new Critter(recData);
                        }
                    }
                }

                ByteWriter oOS = new ByteWriter(6494);

                oOS.write((byte) wS);
                oOS.write((byte) subH);
                oOS.write((byte) stR);
                oOS.write(chA);
                oOS.write(currFirstTaskId);
                oOS.write(currLastTaskId);
                oOS.write(b1);
                oOS.write(b10);
                oOS.write(b11);
                oOS.write(b12);
                oOS.write(b13);

                oOS.write((byte) q.length);
                for (int i = 0; i < q.length; i++) {
                    oOS.write(q[i]);
                }

                oOS.write(chF);
                oOS.write(bnR);

                oOS.write((byte) bn.length);
                for (int i = 0; i < bn.length; i++) {
                    oOS.write(bn[i]);
                }

                oOS.write(aT);
                oOS.write(aB);
                oOS.write(wT);
                oOS.write(rF);


                oOS.write((byte) sR.length);
                for (int i = 0; i < sR.length; i++) {
                    oOS.write(sR[i]);
                }

                // Only non-null slots are counted, so the count byte matches the rows written
                // next.
                int validEffects = 0;
                for(int i = 0;i<ch.length;i++){
                    if(ch[i]!=null){
                        validEffects++;
                    }
                }
                oOS.write((byte)validEffects);

                for (int i = 0; i < ch.length; i++) {
                    if(ch[i]!=null){
                        oOS.write(ch[i]);
                    }
                }

                oOS.write(chIds);

                // Records are written in slot order by id, not in the order they were read.
                int validRecords = 0;
                for(int i = 0;i<chAR.length;i++){
                    if(chAR[i]!=null){
                        validRecords++;
                    }
                }
                oOS.write((byte)validRecords);

                for (int i = 0; i < chAR.length; i++) {
                    if(chAR[i]!=null){
                        oOS.write(chAR[i].save());
                    }
                }

                // The blob is replaced only after all of it was rebuilt without error.
                GameScreen.savedData = oOS.toByteArray();
            }
        }
        catch (Exception ex)
        {
            // Any failure while decoding or rebuilding leaves savedData null, but the profile
            // still counts as loaded.
            GameScreen.savedData = null;
        }
        return true;
    }
    
    private static byte[] readProfileBytes(String uid)
    {
        // Builds the file name by adding ".dat" to the uid inside the fixed profile directory.
        return readFileBytes("/sdcard/GameStudio/FarmFrenzy/", uid + ".dat");
    }

    /**
     * Returns the file's bytes, or null when the file is outside the directory, missing or
     * unreadable. Any exception is swallowed and the stream is always closed.
     */
    private static byte[] readFileBytes( String directory, String filename )
    {
        FileInputStream fis = null;
        byte[] content = null;

        try
        {
            File  base = new File(directory).getCanonicalFile();
            File  file = new File(directory, filename).getCanonicalFile();
            // Both paths are made canonical first. A name such as "../x.dat" then resolves outside
            // the directory, fails the prefix test and gives null.
            if (!file.getPath().startsWith(base.getPath() + File.separator))
            {
                return null;
            }

            fis = new FileInputStream(file);
            // The buffer is sized from available(), and a single read fills it.
            content = new byte[fis.available()];
            fis.read(content);
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException closeEx)
                {
                }
            }
        }

        // Still null if opening the file failed; if reading failed after the buffer was made, the
        // buffer is returned as it stands.
        return content;
    }
}
