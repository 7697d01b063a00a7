package com.jalrorel.game.farmfrenzy1_5;

import java.io.IOException;

/**
 * Loads images by resource name ("/img/b.png" is the asset img/b.png).
 */
public final class ImageLoader {
	private ImageLoader() {
	}

	public static GameImage createImage(final String name) throws IOException {
		return GameImage.createImage(name);
	}
}
