/*
 * Checks applyChannels in alpha, red, green, blue order: -1 keeps a channel and any other value
 * replaces it, so 0x11223344 with (-1, 0x80, -1, 0) becomes 0x11803300, while the all-zero pixel
 * is expected to stay 0.
 */
package com.fenvifen.util;

import static org.junit.Assert.assertArrayEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImagePixelsTest {

	@Test
	public void applyChannelsSetsTheGivenChannelsAndKeepsTheOthers() {
		int[] argb = { 0x11223344, 0, 0xfedcba98 };
		BufferedImage image = new BufferedImage(3, 1, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 3, 1, argb, 0, 3);

		ImagePixels pixels = new ImagePixels(3, 1, image);
		pixels.applyChannels(-1, 0x80, -1, 0);

		assertArrayEquals(new int[] { 0x11803300, 0, 0xfe80ba00 }, pixels.getPixels());
	}
}
