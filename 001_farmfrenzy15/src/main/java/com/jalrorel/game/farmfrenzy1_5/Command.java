/*
 * Holds a command's short and long labels, a type code, an optional lookup key and a submenu. The
 * cache methods store and fetch values in a Hashtable found through RequestSender.lookup. Entries
 * are keyed by key, or by shortLabel when key is null. Any hit clears key, so later calls fall
 * back to shortLabel.
 */
package com.jalrorel.game.farmfrenzy1_5;

import java.util.Hashtable;

public final class Command {
	public static Object[] sharedBuffer = null;

	protected String shortLabel = null;

	protected String longLabel = null;

	protected int commandType = 0;

	public Object key = null;

	public DeviceController submenu = null;

    /**
     * Writes the big-endian bytes of Logger.values[1] into sharedBuffer[2] from index start to 7.
     * It then overwrites indexes 0 to 3 with the bytes of the number in sharedBuffer[1]; for
     * example, 258 gives 0, 0, 1, 2. The array needs at least ten entries because index 9 is read.
     */
    protected static boolean verifyBuffer(int mode, int start) {
        int value = Integer.parseInt(Logger.values[1]);
        for(; start < 8; start++) {
            ((byte[]) Command.sharedBuffer[2])[start] = (byte)(value >> ((3 - start) << 3));
        }
        value = Integer.parseInt((String)Command.sharedBuffer[1]);
        for(int i = 0;i < 4;i++) {
            ((byte[]) Command.sharedBuffer[2])[i] = (byte)(value >> ((3 - i) << 3));
        }
        return ((byte[]) Command.sharedBuffer[2])[1] + ((byte[]) Command.sharedBuffer[2])[9] > 5;
    }

	public Command(String label, int kind, int commandType) {
		this(label, null, kind, commandType);
	}

	/**
	 * kind is only range-checked (1 to 8) and is not stored. The three-argument form passes a null
	 * longText, so it never gets a submenu.
	 */
	public Command(String label, String longText, int kind, int commandType) {
		if (label == null)
			throw new NullPointerException("shortLabel == null");

		if ((kind < 1) || (kind > 8))
			throw new IllegalArgumentException("Illegal commandType");

		if (label.equals(longText))
			submenu = new DeviceController();

		shortLabel = label;
		longLabel = longText;
		this.commandType = commandType;
	}

    /**
     * Returns the previous mapping after Logger.check, or null when there was none or an
     * IllegalArgumentException occurred. Hashtable rejects a null value with a
     * NullPointerException, which is not caught here.
     */
    protected final Object writeToCache(Object in) {
        Object inner = null;
        Object result;
        try {
            inner = Logger.check(((Hashtable) RequestSender.lookup((RequestKey) Displayable.cacheKey, this)).put(key == null ? shortLabel : key, in));
            if (inner != null) {
                key = null;
                result = DeviceController.fallbackLog.resolve(in);
            } else {
                result = null;
            }
        }
        catch (IllegalArgumentException e) {
            result = null;
        }
        return inner != null ? inner : result;
    }

    protected final Object readFromCache(Object v) {
        Object mediator = null;
        Object result;
        try {
            mediator = Logger.check(((Hashtable) RequestSender.lookup((RequestKey) Displayable.cacheKey, this)).get(key == null ? shortLabel : key));
            if (mediator != null) {
                key = null;
                result = DeviceController.fallbackLog.resolve(v);
            } else {
                result = null;
            }
        }
        catch (IllegalArgumentException e) {
            result = null;
        }
        return mediator != null ? mediator : result;
    }

	public final String formatLabel(Object v, String k) {
		Object n = null;

		if (k != null)
			n = SignatureValidator.getSignatureInfo(k, v);

		// A null k is concatenated as the text null. The signature format is appended only when a
		// non-null k yielded signature info.
		k = k + key;
		k = k + (n == null ? "" : SignatureInfo.format(1, 2));

		return k;
	}
}
