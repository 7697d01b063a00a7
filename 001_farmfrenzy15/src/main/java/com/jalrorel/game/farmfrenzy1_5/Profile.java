package com.jalrorel.game.farmfrenzy1_5;

import java.io.UnsupportedEncodingException;

/**
 * A player profile in the profile list: the shown name, the key of its profile record, and its score (the sum of
 * its levels' best results).
 */
public final class Profile {
	public String name;
	public String profileName;
	public int score;

	public Profile(String name, int score) {
		this.name = name;
		this.profileName = name + "." + Long.toString(System.currentTimeMillis() & 0xFFFFFFFL, 36);
		this.score = score;
	}

	/** An entry of an old profile list: just the name, which is also its record's name. */
	public Profile(byte[] data) {
		this.name = text(data);
		this.profileName = this.name;
	}

	/** An entry as toBytes writes it. */
	public Profile(byte[] data, byte version) {
		ByteWriter in = new ByteWriter(data);
		this.name = text(in.readBytes());
		this.profileName = text(in.readBytes());
		this.score = in.readInt();
	}

	public byte[] toBytes() {
		ByteWriter out = new ByteWriter(256);
		out.write(bytes(name));
		out.write(bytes(profileName));
		out.write(score);
		return out.toByteArray();
	}

	static String text(byte[] b) {
		try {
			return b == null ? "" : new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}

	static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}
}
