/*
 * Reads and writes saved state such as Building's record. Writes append at count and grow buf as
 * needed; reads move pos forward and stop at count, so a reader sees only bytes written before or
 * passed in. The write(...), write*s and read*s overloads just forward to the typed methods.
 */
package com.jalrorel.game.farmfrenzy1_5;

/**
 * Growable big-endian record buffer: written with write* and read back in the same order with
 * read* (DataOutput/DataInput byte order). Arrays are a 2-byte signed length followed by the
 * elements; a null array is written as length -1 and read back as null.
 */
public final class ByteWriter {
	private byte[] buf;
	/**
	 * Number of valid bytes: the write position and the read limit.
	 */
	private int count;
	/**
	 * Read cursor; it never passes count.
	 */
	private int pos;

	/** An empty buffer to write into. */
	public ByteWriter(final int capacity) {
		buf = new byte[capacity > 0 ? capacity : 16];
	}

	/** A buffer to read data from its start. */
	public ByteWriter(final byte[] data) {
		// The given array becomes the buffer itself, so reads see it as it is.
		buf = data;
		count = data.length;
	}

	private void ensure(final int more) {
		if (count + more > buf.length) {
			// Doubles, or grows to exactly enough if more is needed: 16 bytes holding 14, plus
			// writeInt's 4, becomes 32.
			final byte[] grown = new byte[Math.max(buf.length << 1, count + more)];
			System.arraycopy(buf, 0, grown, 0, count);
			buf = grown;
		}
	}

	public void writeByte(final int v) {
		ensure(1);
		buf[count++] = (byte) v;
	}

	public void writeBoolean(final boolean v) {
		writeByte(v ? 1 : 0);
	}

	public void writeShort(final int v) {
		ensure(2);
		// Only the low 16 bits are kept, high byte first; readShort sign-extends them, so 0x8000
		// reads back as -32768.
		buf[count++] = (byte) (v >> 8);
		buf[count++] = (byte) v;
	}

	public void writeInt(final int v) {
		ensure(4);
		// Shifts 24, 16, 8, 0: 0x01020304 is stored as 01 02 03 04.
		for (int s = 24; s >= 0; s -= 8) {
			buf[count++] = (byte) (v >> s);
		}
	}

	public void writeLong(final long v) {
		// High word first, matching readLong.
		writeInt((int) (v >> 32));
		writeInt((int) v);
	}

	public void writeBytes(final byte[] v) {
		if (v == null) {
			writeShort(-1);
			return;
		}
		writeShort(v.length);
		ensure(v.length);
		System.arraycopy(v, 0, buf, count, v.length);
		count += v.length;
	}

	public void writeShortArray(final short[] v) {
		writeShort(v == null ? -1 : v.length);
		for (int i = 0; v != null && i < v.length; i++) {
			writeShort(v[i]);
		}
	}

	public void writeIntArray(final int[] v) {
		writeShort(v == null ? -1 : v.length);
		for (int i = 0; v != null && i < v.length; i++) {
			writeInt(v[i]);
		}
	}

	public void writeShorts(final short[] v) {
		writeShortArray(v);
	}

	public void writeInts(final int[] v) {
		writeIntArray(v);
	}

	public void write(final byte v) {
		writeByte(v);
	}

	public void write(final boolean v) {
		writeBoolean(v);
	}

	public void write(final int v) {
		writeInt(v);
	}

	public void write(final long v) {
		writeLong(v);
	}

	public void write(final byte[] v) {
		writeBytes(v);
	}

	public void write(final short[] v) {
		writeShortArray(v);
	}

	public void write(final int[] v) {
		writeIntArray(v);
	}

	/** Throws ArrayIndexOutOfBoundsException when reading past the end. */
	private int next() {
		if (pos >= count) {
			throw new ArrayIndexOutOfBoundsException(pos);
		}
		// A signed value -128..127; callers mask with 255 when they need it unsigned.
		return buf[pos++];
	}

	/** A signed byte. */
	public int readByte() {
		return next();
	}

	public int readUnsignedByte() {
		return next() & 255;
	}

	public boolean readBoolean() {
		return next() != 0;
	}

	public short readShort() {
		// Java evaluates operands left to right, so the first byte read is the high one.
		return (short) ((next() << 8) | (next() & 255));
	}

	public int readInt() {
		int v = 0;
		for (int i = 0; i < 4; i++) {
			v = (v << 8) | (next() & 255);
		}
		return v;
	}

	public long readLong() {
		// The mask stops the low word's sign from filling the high 32 bits.
		return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
	}

	public byte[] readBytes() {
		final int n = readShort();
		if (n < 0) {
			return null;
		}
		// Checked before allocating, so a bad length throws without reading a partial array.
		if (pos + n > count) {
			throw new ArrayIndexOutOfBoundsException(pos + n);
		}
		final byte[] v = new byte[n];
		System.arraycopy(buf, pos, v, 0, n);
		pos += n;
		return v;
	}

	public short[] readShortArray() {
		final int n = readShort();
		if (n < 0) {
			return null;
		}
		final short[] v = new short[n];
		for (int i = 0; i < n; i++) {
			v[i] = readShort();
		}
		return v;
	}

	public int[] readIntArray() {
		final int n = readShort();
		if (n < 0) {
			return null;
		}
		final int[] v = new int[n];
		for (int i = 0; i < n; i++) {
			v[i] = readInt();
		}
		return v;
	}

	public byte[] readByteArray() {
		return readBytes();
	}

	public short[] readShorts() {
		return readShortArray();
	}

	public int[] readInts() {
		return readIntArray();
	}

	public byte[] toByteArray() {
		// Trimmed to count; the read position plays no part.
		final byte[] out = new byte[count];
		System.arraycopy(buf, 0, out, 0, count);
		return out;
	}

	public byte[] toBytes() {
		return toByteArray();
	}
}
