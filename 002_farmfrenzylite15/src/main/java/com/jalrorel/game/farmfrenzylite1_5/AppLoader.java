/*
 * Runs a startup dialog flow for an Android activity. A primary thread counts launches, builds
 * labels and link targets from encoded strings, and may show a menu of links. It then hides the
 * dialog. Strings are kept as Base64 with a chained XOR and decoded on demand, and counters are
 * saved in a private file under a similar XOR. Static flags (menuActive, stopped, finished,
 * skipNext) are shared between the 200 ms polling loops and handleKey, which receives the dialog's
 * button and item presses. The menu's loading step is delegated to a PromptLoader through setup,
 * begin, isDone and keyPressed. Counter 0 equal to 1 marks the app as launched and skips the flow.
 */
package com.jalrorel.game.farmfrenzylite1_5;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;

class AppLoader implements Runnable
{
    /**
     * Created lazily by runLoadingLoop and reused; handleKey forwards keys to it when no menu is
     * active.
     */
    private static AppLoader loader;

    /**
     * True while the link menu waits for a choice; handleKey clears it.
     */
    private static boolean menuActive   = false;
    /**
     * Set after an error message so that the next key of any kind only sets finished.
     */
    private static boolean skipNext     = false;

    /**
     * Set by the negative menu button or when the loader reports done; while set, handleKey drops
     * keys outside the menu.
     */
    private static boolean stopped      = false;
    /**
     * Read only by watchCounter to end its loop early.
     */
    static boolean interrupted = false;
    /**
     * Ends the waiting loops; set by finish, exitApp, the launched check and the skipNext path.
     */
    static boolean finished     = false;
    static Object activity;
    static Object view;


    private static String platform;
    /**
     * Ten persisted slots loaded once by getCounter; slot 0 equal to 1 means launched and slot 6
     * counts launches.
     */
    private static long[] counters;
    private static char[] base64Chars;
    private static byte[] decodeTable;
    private static String suffix;
    private static String[] names;

    /**
     * Indexed together with markers: each markers[i] found in a text is replaced by getTarget(i).
     */
    private static String[] entries = new String[3];
    private static String[] urls;
    private static String[] markers = new String[3];
    /**
     * When an index is flagged here, getTarget throws with a decoded message instead of returning
     * a target.
     */
    private static boolean[] blocked = new boolean[3];
    private static boolean[] unsupported = new boolean[3];
    /**
     * labels[1] is swapped temporarily while the menu and loading loops run, then restored.
     */
    private static String[] labels = new String[2];

    private boolean cancelled = false;
    /**
     * The primary instance runs startApp; any other instance runs watchCounter and then the menu.
     */
    private boolean primary = false;

    public AppLoader()
    {
    }

    // Base64-decodes the string, then undoes the chained XOR that starts with the given key.
    private static DataInputStream decodeStream(String str, byte key)
    {
        // Built once, on the first call: base64Chars holds the standard alphabet A–Z, a–z, 0–9,
        // '+', '/', and decodeTable maps each of those chars back to its 6-bit value.
        if (decodeTable == null)
        {
            char c;
            base64Chars = new char[64];
            decodeTable = new byte[128];
            int idx = 0;
            for (c = 'A'; c <= 'Z'; ++c) base64Chars[idx++] = c;
            for (c = 'a'; c <= 'z'; ++c) base64Chars[idx++] = c;
            for (c = '0'; c <= '9'; ++c) base64Chars[idx++] = c;
            base64Chars[idx++] = '+';
            base64Chars[idx++] = '/';
            for (int i = 0; i < 64; ++i)
                decodeTable[base64Chars[i]] = (byte) i;
        }

        char[] chars = str.toCharArray();
        int len = chars.length;

        while (len > 0 && chars[len - 1] == '=') --len;
        // Three bytes per four chars, rounded down: 22 chars give 16 bytes, since five full groups
        // give 15 and the last two chars give one.
        int encLen = len * 3 / 4;
        byte[] data = new byte[encLen];
        int dataLen = 0;
        byte xorKey = key;
        int i = 0;

        while (i < len)
        {
            byte b1, b2, b3, b4;
            char c1, c2, c3, c4;
            c1 = chars[i++];
            c2 = chars[i++];
            // A short final group is padded with 'A' (value 0); the dataLen checks drop the
            // surplus bytes it would add.
            c3 = i < len ? chars[i++] : 'A';
            c4 = i < len ? chars[i++] : 'A';
            b1 = decodeTable[c1];
            b2 = decodeTable[c2];
            b3 = decodeTable[c3];
            b4 = decodeTable[c4];

            byte b;

            b = (byte) (b1 << 2 | b2 >>> 4);
            if (dataLen < encLen) data[dataLen++] = b;

            b = (byte) (b2 << 4 | b3 >>> 2);
            if (dataLen < encLen) data[dataLen++] = b;

            b = (byte) (b3 << 6 | b4);
            if (dataLen < encLen) data[dataLen++] = b;
        }
        // Each byte is XORed with the previous encoded byte, and the first with key. For example,
        // key 32 with bytes 0x41, 0x42 gives 0x61 and 0x03.
        for (int j = 0; j < encLen; ++j)
        {
            byte b = data[j];
            data[j] = (byte) (b ^ xorKey);
            xorKey = b;
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }


    // No property is looked up; the default value is always returned.
    private static String propertyOrDefault(String name, String defaultValue)
    {
        return defaultValue;
    }


    /**
     * Decodes encoded and, when withMarkers is set, substitutes each marker with its target
     * through applyMarkers.
     */
    static String resolveText(String key, String encoded, boolean useKey, boolean withMarkers)
    {
        String text = null;

        if (key != null)
        {
            // propertyOrDefault returns its second argument, so text stays null here and encoded
            // is always the decoded result.
            String decoded = decodeValue(key);
            if (useKey)
                text = propertyOrDefault(decoded, null);
        }
        if (text == null) text = decodeValue(encoded);
        return withMarkers ? applyMarkers(text) : text;
    }


    static String getTitle(boolean withMarkers)
    {
        return resolveText(null, "IBNHKAh4DX8cdBVmAyNXP1YlBWIDbgsrWzdSM0AlBXMaaQB0Tm5LG1McUhdIBlMeXBlLbkA", false, withMarkers);
    }


    static void handleKey(int key)
    {
        // After a failure message, any key ends runLoadingLoop's wait instead of acting on the
        // menu.
        if (skipNext)
        {
            skipNext        = false;
            finished        = true;
            return;
        }
        if (menuActive)
        {
            switch(key)
            {
            case DialogInterface.BUTTON_NEGATIVE:
                stopped         = true;
                menuActive      = false;
                break;
            // Item 0 is names[0], the leading entry; choosing it closes the menu with stopped
            // still false, so the loading loop runs.
            case 0:
                menuActive      = false;
                break;
            default:
                // names has one extra leading entry, so item key pairs with urls[key - 1].
                openUrl(urls[key - 1]);
            }
        }
        else if (!stopped)
        {
            loader.keyPressed(key);
        }
    }


    static void saveCounter(int index, long value)
    {
        // An unchanged value causes no write. The getCounter call also loads the file first, so
        // the other slots are kept.
        if (value == getCounter(index))
            return;

        try
        {
            counters[index] = value;
            ByteArrayOutputStream baos  = new ByteArrayOutputStream();
            DataOutputStream out        = new DataOutputStream(baos);

            // Header byte that getCounter checks before reading any records.
            out.writeByte(32);
            // Stays true only when every slot is zero; then nothing is written and any earlier
            // file is left in place.
            boolean saveAll = true;
            for (int j = 0; j < counters.length; ++j)
                if (counters[j] != 0)
                {
                    // Each record is the slot index as one byte followed by an 8-byte long; zero
                    // slots are omitted.
                    out.writeByte(j);
                    out.writeLong(counters[j]);
                    saveAll = false;
                }
            out.close();
            if (saveAll)
            {
                return;
            }
            byte[] buf = baos.toByteArray();
            byte xorKey = 32;
            // Each byte is XORed with the previous plain byte, starting from 32, so the header 32
            // is stored as 0. getCounter reverses this by chaining on the recovered bytes.
            for(int i = 0; i < buf.length; ++i)
            {
                byte b = (byte) (xorKey ^ buf[i]);
                xorKey = buf[i];
                buf[i] = (byte) b;
            }
            FileOutputStream fos = ((AndroidDemoStarter)activity).openFileOutput("bzRQDE.dat", Context.MODE_PRIVATE);
            fos.write(buf);
            fos.close();
        }
        catch (Exception e)
        {

        }
    }


    static void showMessage(String text, String negativeLabel, String positiveLabel)
    {
        setButtonLabel(DialogInterface.BUTTON_NEGATIVE, negativeLabel);
        setButtonLabel(DialogInterface.BUTTON_POSITIVE, positiveLabel);
        ((DialogHelper)view).setText(text);
    }


    /**
     * Keeps empty fields between separators: "a;;b" gives "a", "", "b" and "a;" gives "a", "". A
     * null or empty string gives no parts.
     */
    static String[] split(String str, char separator)
    {
        String[] result;

        if (str == null || str.length() == 0)
            result = new String[0];
        else
        {
            int count = 0, idx = 0;

            while (idx != -1)
            {
                ++idx;
                idx = str.indexOf(separator, idx);
                ++count;
            }
            result = new String[count];

            int pos = 0;
            idx = str.indexOf(separator, 0);
            for (int i = 0; i < count; ++i)
            {
                if (idx == -1)
                    result[i] = str.substring(pos);
                else
                    result[i] = str.substring(pos, idx);
                pos = ++idx;
                idx = str.indexOf(separator, idx);
            }
        }
        return result;
    }


    static String getLabel(int index)
    {
        return labels[index];
    }


    private static String passThrough(int index, String value)
    {
        return value;
    }


    static String replaceAll(String str, String pattern, String replacement)
    {
        int idx;
        // Rescans from the start each time. pattern must be non-empty and must not occur in
        // replacement, or the loop never ends. A null pattern throws.
        while ((idx = str.indexOf(pattern)) != -1)
        {
            str = new StringBuffer().append(str.substring(0, idx)).append(replacement).append(str.substring(idx + pattern.length())).toString();
        }
        return str;
    }


    static void setButtonVisible(int which, boolean visible)
    {
        ((DialogHelper)view).setButtonVisible(which, visible);
    }


    static void showText(String text)
    {
        showMessage(text, null , null);
    }


    static void showOptions(String[] items)
    {
        setButtonLabel(DialogInterface.BUTTON_NEGATIVE, null);
        setButtonLabel(DialogInterface.BUTTON_POSITIVE, null);
        ((DialogHelper)view).setItems(items);
    }


    /**
     * Returns entries[index] when it is not blank and not the text "null"; otherwise it throws
     * with a decoded message.
     */
    static String getTarget(int index) throws Exception
    {
        if (blocked[index])
        {
            throw new Exception(decodeString("IGY1eCsLew58H3cWZQAgSToadBtvTy5YOVA8XT9TNhZ/ETFIJ1IgAGMMeRdjEWhGZjBZKkM3F2ABcV83UiBPLF4/WS0DYA9i"));
        }
        if (unsupported[index])
        {
            throw new Exception(decodeString("IBheP1Y6XzsbbwAgSS1IJlI7XSQEfRJnFTVWOUwiViRdc1MFbB92AiJVNERqAmcVehlrCmwYNlU6Vw"));
        }
        String val = entries[index];
        // Index 1 may switch to a second decoded value while the current time is below a decoded
        // millisecond limit. A parse failure leaves the value unchanged.
        if (index == 1)
        {
            try
            {
                if (System.currentTimeMillis() < Long.parseLong(resolveText("IDldOFU6FHUZbQh6FHUBZEo5VCcJbBRkDX8a", null, false, false)))
                    val = resolveText("IDdTNls0GnsXYwZ0GnsPakQ3WikHcxZuGg", null, false, false);
            }
            catch (Exception e)
            {

            }
            // suffix is appended to a usable value and used alone when the value is blank.
            val = propertyExists(val) ? new StringBuffer().append(val).append(suffix).toString() : suffix;
        }
        if (!propertyExists(val))
            throw new Exception(decodeString("IB1OIUwpCXkMfh11FGcCIlIzQSBNKFw5SzgYeQtuTiNKOUojTSoEJHIbaAF1VSJDMx11EGINbhx9G29BIk0g"));

        return val;
    }


    static String decodeString(String encoded)
    {
        return resolveText(null, encoded, false, false);
    }

    static void openUrl(String url)
    {
        // Shows the dialog before the view intent is started; a failure is only printed.
        showView();
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ((AndroidDemoStarter)activity).startActivity(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    static long getCounter(int index)
    {
        // Loaded once. A missing file or bad data leaves the slots at zero or only partly filled.
        if (counters == null)
        {
            counters = new long[10];
            try
            {
                FileInputStream fis         = ((AndroidDemoStarter)activity).openFileInput("bzRQDE.dat");
                DataInputStream dis = new DataInputStream(fis);
                // The size reported by available() is taken as the whole file, which is read in
                // one piece.
                int available = dis.available();
                byte[] buf = new byte[available];
                dis.readFully(buf);
                dis.close();
                if (buf != null)
                {
                    byte xorKey = 32;
                    for(int i = 0; i < buf.length; ++i)
                    {
                        byte b = (byte) (xorKey ^ buf[i]);
                        xorKey = b;
                        buf[i] = (byte) b;
                    }
                    DataInputStream in      = new DataInputStream(new ByteArrayInputStream(buf));
                    byte b = in.readByte();
                    // A header other than 32 leaves every slot zero.
                    if (b == 32)
                        while (true)
                        {
                            // Reads records until end of stream. An index above 9 throws, the
                            // exception is swallowed, and the slots read before it are kept.
                            int idx = in.read();
                            if (idx == -1) break;
                            counters[idx] = in.readLong();
                        }
                }
            }
            catch (Exception e)
            {

            }
        }
        return counters[index];
    }


    private static void setButtonLabel(int which, String label)
    {
        ((DialogHelper)view).setButtonLabel(which, label);
    }


    public static void start(Object o)
    {
        // Only the first call, while activity is still unset, has any effect.
        if (activity == null)
        {
            activity    = o;
            if (!isLaunched())
            {
                prepare();
                // Hands an empty Hashtable to the activity's equals, the same channel watchCounter
                // uses to read a counter.
                o.equals(new Hashtable());
            }
            final AppLoader primaryLoader = new AppLoader();
            primaryLoader.primary = true;
            new Thread(primaryLoader).start();
        }
    }


    /**
     * When a target lookup throws, that marker is left in the text unchanged.
     */
    private static String applyMarkers(String str)
    {
        for (int i = 0; i < 3; ++i)
            try
            {
                str = replaceAll(str, markers[i], getTarget(i));
            }
            catch (Exception e)
            {
            }
        return str;
    }


    /**
     * Reads a length-prefixed modified UTF-8 string from the decoded bytes; on any failure the
     * input is returned unchanged.
     */
    private static String decodeValue(String encoded)
    {
        if (encoded == null || encoded.length() == 0) return encoded;
        String s = null;

        try
        {
            DataInputStream dis = decodeStream(encoded, (byte) 32);
            s = dis.readUTF();
            dis.close();
        }
        catch (Exception e)
        {
        }
        if (s == null) s = encoded;
        return s;
    }


    private static void refresh()
    {
        ((DialogHelper)view).refresh();
    }

    private static AppLoader createLoader()
    {
        return new PromptLoader();
    }

    private static void startApp()
    {
        // Uses the activity's user agent and falls back to a decoded system property when it
        // returns null.
        platform        = ((AndroidDemoStarter)activity).buildUserAgent();
        if (platform == null)
            platform = System.getProperty(decodeString("IDVYMVIgTypOJ1M6VTsVZQloHHoVZwo"));
        // init may run the whole menu on this thread before returning.
        init();
        if (isLaunched())
        {
            finished = true;
        }
        else if (shouldUseThread())
        {
            new Thread(new AppLoader()).start();
        }
        else
        {
            new AppLoader().run();
        }
    }


    void setup() throws Exception
    {
    }


    private static boolean isLaunched()
    {
        return getCounter(0) == 1;
    }

    private static void prepare()
    {
    }

    private static boolean shouldUseThread()
    {
        return true;
    }

    private static void init()
    {
        // Slot 6 is incremented before anything else, so the first run reads 0.
        long launchCount = getCounter(6);
        saveCounter(6, launchCount + 1);

        labels[0] = decodeString("ICJtBg");
        labels[1] = decodeString("ICRhGXAE");
        view = new DialogHelper(decodeString("ICxoDWAPIlQxQzBZNlg"));

        if (isLaunched())
        {
            finished    = true;
            return;
        }
        entries[1] = AppLoader.resolveText("IChbNkUabgtzBw", "ICA", true, false);
        markers[1] = decodeString("ICoPWx5GEk0eUwAl");
        entries[2] = AppLoader.resolveText("ICVVJ04tSA", "ICA", true, false);
        markers[2] = decodeString("ICsOXgxFBkMcTwJRdA");
        entries[0] = AppLoader.resolveText("ICVVPVI8WQ", "IBh1FGYNaBwmCSZCJ1MyWzdEexJ2SyhHKgRsCXsUdwVkAnZYP14zVngefw1gBnQRfwV8EHkNaFkGMw", true, false);
        markers[0] = decodeString("IC4LWxNcElcIRhNeHFkLLg");
        for (int i = 0; i < 3; ++i)
            entries[i] = passThrough(i, entries[i]);
        // The suffix gets "_ " before a leading digit and " " otherwise: "5" becomes "_ 5" and "x"
        // becomes " x".
        suffix = resolveText("ICZVIEYgSTE", "ICR7ShUg", false, false).trim();
        if (suffix.length() > 0)
        {
            if (suffix.charAt(0) >= '0' && suffix.charAt(0) <= '9')
                suffix = new StringBuffer().append("_ ").append(suffix).toString();
            else
                suffix = new StringBuffer().append(" ").append(suffix).toString();
        }
        // From the second launch on, the menu runs here with labels[1] swapped. The flags are
        // reset afterwards so later loops start clear.
        if (shouldUseThread() && launchCount > 0)
        {
            String promptLabel = AppLoader.labels[1];
            AppLoader.labels[1] = decodeString("ICR0GHkA");
            runMenuLoop();
            stopped            = false;
            finished           = false;
            AppLoader.labels[1] = promptLabel;
        }
        hideView();
    }


    private static void runMenuLoop()
    {
        menuActive = true;
        String loadingLabel = decodeString("ICRmB2QP");
        String promptLabel = AppLoader.labels[1];
        while (menuActive)
        {
            stopped         = false;
            finished        = false;
            // The list is built once. Each item is "name:url", split at its first ':', so every
            // item must contain one.
            if (names == null)
            {
                String[] items = split(decodeString("IAxaM0ApXX01UCJNDnwdew8hQi1AehJmEmJYd1gvTj4QeB1vAGMRcBZiTC9ALQ"), ';');
                names = new String[items.length + 1];
                urls = new String[items.length];
                names[0] = decodeString("IDNlDH8WYkIDbQl7FH0ZVDVHLEk9");
                for (int i = 0; i < items.length; ++i)
                {
                    String item = items[i];
                    int pos = item.indexOf(':');
                    names[1 + i] = item.substring(0, pos);
                    urls[i] = item.substring(pos + 1);
                }
            }
            setButtonLabel(DialogInterface.BUTTON_NEGATIVE, null);
            setButtonVisible(DialogInterface.BUTTON_NEGATIVE, true);
            setButtonVisible(DialogInterface.BUTTON_POSITIVE, true);
            showOptions(names);
            showView();

            // Polls every 200 ms until handleKey clears menuActive. Key 0 leaves stopped false and
            // enters the loading loop. The negative button sets stopped and skips it.
            while (menuActive)
            {
                refresh();
                sleepBriefly();
            }
            // The negative button leaves stopped set and ends the outer loop. Any other exit runs
            // the loading step, which reopens the menu unless the app is launched.
            if (!stopped)
            {
                AppLoader.labels[1] = loadingLabel;
                runLoadingLoop();
                AppLoader.labels[1] = promptLabel;
            }
        }
        // After the menu closes, waits until finished is set by a key or by finish.
        finish();
        while (!finished)
        {
            refresh();
            sleepBriefly();
        }
    }


    private static void runLoadingLoop()
    {
        if (loader == null) loader = createLoader();
        try
        {
            // setup may throw (for example from getTarget), which routes to the message path
            // below.
            loader.setup();
            loader.begin();
            showView();
            while (!finished)
            {
                refresh();
                if (!stopped)
                {
                    // isDone is polled every 200 ms until the loader reports done or finished is
                    // set.
                    stopped = loader.isDone();
                    if (stopped) break;
                }
                sleepBriefly();
            }
        }
        catch (Exception e)
        {
            // Shows the exception text with only the negative button; skipNext makes the next key
            // set finished and end the wait.
            stopped = true;
            skipNext = true;
            setButtonVisible(DialogInterface.BUTTON_POSITIVE, false);
            setButtonVisible(DialogInterface.BUTTON_NEGATIVE, true);
            showText(e.getMessage());
            showView();
            while (true)
            {
                if (finished)
                    break;
                refresh();
                sleepBriefly();
            }
        }
        // Unless the app is launched, menuActive is set so runMenuLoop shows the menu again.
        if (!isLaunched())
            menuActive = true;
        else
            finish();
    }


    static void showView()
    {
        ((DialogHelper)view).show();
    }

    // Runs while the activity keeps incrementing the counter it stores in the table.
    private static void watchCounter()
    {
        try
        {
            Hashtable counterTable  = new Hashtable();
            counterTable.put("32", "bzRQDE");
            long expected           = 0;
            while (true)
            {
                if (interrupted) break;
                Object o            = activity;
                o.equals(counterTable);
                // A missing or non-Long value throws and ends the watch silently.
                long value          = ((Long)counterTable.get("bzRQDE")).longValue();
                // The activity must report 1, 2, 3, … on successive polls; any other value ends
                // the watch.
                if (value != ++expected)
                {
                    return;
                }
                sleepBriefly();
            }
        }
        catch (Exception e)
        {
        }
    }


    static void sleepBriefly()
    {
        try
        {
            Thread.sleep(200);
        }
        catch (InterruptedException e)
        {
        }
    }


    private static boolean propertyExists(String value)
    {
        // The string is trimmed before both comparisons, so "  null " also counts as absent.
        return value != null && !"".equals(value.trim()) && !"null".equals(value.trim());
    }


    /**
     * Both branches set finished; only a launched app also hides the view.
     */
    private static void finish()
    {
        if (isLaunched())
        {
            finished = true;
            hideView();
        }
        else
            finished = true;
    }


    private static void exitApp()
    {
        finished = true;
        ((AndroidDemoStarter)activity).onDestroy();
    }


    static void hideView()
    {
        ((DialogHelper)view).hide();
    }


    void begin()
    {
    }

    boolean isDone()
    {
        return true;
    }

    void keyPressed(int key)
    {
    }


    @Override
    public void run()
    {
        if (cancelled)
            return;
        // The primary thread does the startup and then asks the activity to continue; any other
        // thread watches the counter, runs the menu, then exits the app or hides the dialog.
        if (primary)
        {
            startApp();
            ((AndroidDemoStarter)activity).postRunIfActive();
        }
        else
        {
            watchCounter();
            runMenuLoop();
            if (!isLaunched())
                exitApp();
            else if (view != null) hideView();
        }
    }
}
