package com.fenvifen.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;

import com.fenvifen.session.SessionState;

/**
 * This class provides the required functionality to grab pixel values from an image
 * and then change these pixel values. For example, this class can
 * be used to set specific alpha, RGB or all channel values in image pixels to allow one to
 * only affect a particular pixel channel value and have the original channels remain the same.
 *
 *
 * @see java.awt.Image
 */
public class ImagePixels {

    /**
     * The pixel array for the provided image.
     *
     */
    protected int[] pixels = null;

    /**
     * The Image reference from which the pixels are grabbed.
     *
     */
    protected Image image = null;

    /**
     * The width of the provided image.
     *
     */
    protected int width = 0;

    /**
     * The height of the provided image.
     *
     */
    protected int height = 0;

    /**
     * Create an ImagePixels object to represent the pixels for the given image. These
     * image pixels will then be able to be changed as necessary.
     *
     *
     * @param width The width of the image.
     * @param height The height of the image.
     * @param image The Image object from which the pixels will be grabbed.
     *
     * @see java.awt.Image
     */
    public ImagePixels(int width, int height, Image image) {
        this.width = width;
        this.height = height;
		// The array holds one int per pixel in row-major order, e.g. 4x3 gives 12 entries. A zero
		// width or height leaves it empty.
		pixels = new int[this.width * this.height];
        this.image = image;
        // The pixels are grabbed here, so getPixels() returns filled values straight after
        // construction.
        grabPixels();
    }

    /**
     * Return the current array of pixels for the image.
     *
     * @return The pixels of the image.
     *
     * @see java.awt.Image
     */
    public int[] getPixels() {
        // This returns the internal array itself, so changes made through it and by applyChannels
        // are visible on both sides.
        return this.pixels;
    }

    /**
     * Apply the given alpha, red, green and blue channel values to the image pixels (if
     * the given value is interpreted as '-1' then the individual pixel channel value will
     * remain unaltered).
     *
     * @param alpha The value to apply to the alpha pixel channel.
     * @param red The value to apply to the red pixel channel.
     * @param green The value to apply to the green pixel channel.
     * @param blue The value to apply to the blue pixel channel.
     */
    public void applyChannels(int alpha, int red, int green, int blue) {
        int i = pixels.length;

        // Any value other than -1 is used as given and is not masked. A channel above 255 spills
        // into the next channel, e.g. red 256 adds 0x01 to alpha. Example: alpha 128 with the rest
        // -1 turns 0xff336699 into 0x80336699.
        while (--i >= 0) {
            // Pixels equal to 0 (fully transparent black) are left untouched.
            if (pixels[i] != 0) {
                // Set up the channel values.
                int tempAlpha = alpha;
                int tempRed = red;
                int tempGreen = green;
                int tempBlue = blue;

                // Convert the current pixel value to hexadecimal to obtain each of the channel values as pairs of hex values.
                String stringValue = Integer.toHexString(pixels[i]);
                // Pad with leading zeros so every channel has its own hex pair.
                while (stringValue.length() < 8) {
                    // Example: 0x00ff0000 prints as "ff0000" and becomes "00ff0000", so the byte
                    // offsets below stay fixed.
                    stringValue = "0" + stringValue;
                }

                // Get any channel values not applied to the image.
                if (tempAlpha == -1) {
                    // Characters 0-1 are alpha, 2-3 red, 4-5 green and 6-7 blue, matching the
                    // default ARGB layout of the grabbed ints.
                    tempAlpha = parseHexPair( stringValue.substring(0, 2) );
                }
                if (tempRed == -1) {
                    tempRed = parseHexPair( stringValue.substring(2, 4) );
                }
                if (tempGreen == -1) {
                    tempGreen = parseHexPair( stringValue.substring(4, 6) );
                }
                if (tempBlue == -1) {
                    // A missing blue pair is treated as 0.
                    tempBlue = (stringValue.length() < 8) ? 0 : parseHexPair( stringValue.substring(6, 8) );
                }

                // Shift each channel to the appropriate pixel position in the integer value.
                pixels[i] = (tempAlpha << 24) + (tempRed << 16) + (tempGreen << 8) + tempBlue;
            }
        }
    }

    /**
     * Grab the pixels from the image and place them in the pixel array.
     */
    protected void grabPixels() {
        // With offset 0 and scansize width, pixel (x, y) lands at index y * width + x.
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it. The array may be left
            // partly filled.
            Thread.currentThread().interrupt();
            if (SessionState.isDebugMode()) {
                e.printStackTrace();
                AppLog.log(e.getMessage() + "\n", false, true, false);
            }
        }
    }

    /**
     * Given a 2-hex character pair (a string with two hexadecimal characters),
     * return the int value between 0 and 255 represented by the pair.
     *
     * @param hex A two-character hexadecimal value.
     *
     * @return The integer value of the hexadecimal value.
     */
    protected int parseHexPair(String hex) {
        int value = 0;
        // Strings shorter than two characters throw StringIndexOutOfBoundsException.
        char firstHex = hex.charAt(0),
             secondHex = hex.charAt(1);

        // Only '0'-'9' and lowercase 'a'-'f' are matched. Any other character, including
        // uppercase, adds 0. Integer.toHexString produces lowercase, so grabbed pixels always
        // match. Example: "7f" is 7*16 + 15 = 127.
        switch (firstHex) {
            case '0':
                break;

            case '1':
                value += 16;
                break;

            case '2':
                value += 16*2;
                break;

            case '3':
                value += 16*3;
                break;

            case '4':
                value += 16*4;
                break;

            case '5':
                value += 16*5;
                break;

            case '6':
                value += 16*6;
                break;

            case '7':
                value += 16*7;
                break;

            case '8':
                value += 16*8;
                break;

            case '9':
                value += 16*9;
                break;

            case 'a':
                value += 16*10;
                break;

            case 'b':
                value += 16*11;
                break;

            case 'c':
                value += 16*12;
                break;

            case 'd':
                value += 16*13;
                break;

            case 'e':
                value += 16*14;
                break;

            case 'f':
                value += 16*15;
                break;
        }
        switch (secondHex) {
            case '0':
                value += 0;
                break;

            case '1':
                value += 1;
                break;

            case '2':
                value += 2;
                break;

            case '3':
                value += 3;
                break;

            case '4':
                value += 4;
                break;

            case '5':
                value += 5;
                break;

            case '6':
                value += 6;
                break;

            case '7':
                value += 7;
                break;

            case '8':
                value += 8;
                break;

            case '9':
                value += 9;
                break;

            case 'a':
                value += 10;
                break;

            case 'b':
                value += 11;
                break;

            case 'c':
                value += 12;
                break;

            case 'd':
                value += 13;
                break;

            case 'e':
                value += 14;
                break;

            case 'f':
                value += 15;
                break;
        }

        return value;
    }

}
