package com.jalrorel.game.farmfrenzy1_5;

/**
 * Counts down SoundPlayer's per-sound cooldowns (ms) while running, so a sound plays again only
 * after its duration has passed.
 */
final class PlaybackThread extends Thread {
	private final SoundPlayer player;
	private volatile boolean running = false;

	PlaybackThread(final SoundPlayer player) {
		this.player = player;
		setDaemon(true);
	}

	public final void setRunning(final boolean on) {
		running = on;
	}

	@Override
	public final void run() {
		long last = System.currentTimeMillis();
		while (running) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			final long now = System.currentTimeMillis();
			final int passed = (int) (now - last);
			last = now;
			final int[] cooldowns = player.cooldowns;
			for (int i = 0; i < cooldowns.length; i++) {
				if (cooldowns[i] > 0) {
					cooldowns[i] = Math.max(0, cooldowns[i] - passed);
				}
			}
		}
	}
}
