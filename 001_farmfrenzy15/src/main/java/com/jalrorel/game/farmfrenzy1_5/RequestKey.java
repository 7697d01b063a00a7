package com.jalrorel.game.farmfrenzy1_5;

/**
 * Names one shared request table of RequestSender: a name and a kind. Two keys with the same name
 * and kind name the same table.
 */
public final class RequestKey {
	public final String name;
	public final int kind;

	public RequestKey(final String name, final int kind) {
		this.name = name == null ? "" : name;
		this.kind = kind;
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof RequestKey && ((RequestKey) other).kind == kind
			&& ((RequestKey) other).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + kind;
	}
}
