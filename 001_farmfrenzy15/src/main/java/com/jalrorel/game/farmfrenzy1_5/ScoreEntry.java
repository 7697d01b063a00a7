package com.jalrorel.game.farmfrenzy1_5;

/**
 * One row of the records table: rank, profile name and score; the current profile's row is highlighted.
 */
public final class ScoreEntry {
	public int leftValue;
	public String label;
	public int rightValue;
	public boolean highlighted;

	public ScoreEntry(int rank, String label, int score, boolean highlighted) {
		this.leftValue = rank;
		this.label = label;
		this.rightValue = score;
		this.highlighted = highlighted;
	}
}
