/*
 * Turns an Android bitmap into the bytes of a single printer raster command: an 8-byte header
 * followed by the image packed one bit per pixel.
 */
package quarotra.restaurant.pos;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Printer helpers.
 */
public class Utils {

    /**
     * The bitmap as one ESC/POS raster image command: GS v 0 (normal density), the width in
     * bytes and the height in dots (both little endian), then the rows, 8 pixels a byte, most
     * significant bit first. A pixel prints (bit set) when it is mostly opaque and dark.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Rounds up to whole bytes: a width of 10 gives (10+7)/8 = 2 bytes per row, with the last
        // 6 bits left as padding.
        int bytesPerRow = (width + 7) / 8;

        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (bytesPerRow & 0xFF);
        data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        // Split into a low and a high byte: a height of 300 gives 44 and then 1.
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);

        int[] row = new int[width];
        int k = 8;
        for (int y = 0; y < height; y++) {
            bmp.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int pixel = row[x];
                // The weights add up to 1000, so the result stays between 0 and 255. Pure red
                // gives 255*299/1000 = 76, which is below 128, so it prints.
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) >= 128 && luminance < 128) {
                    // The array starts out zeroed, so only printed pixels set bits. At x=9 this
                    // sets byte k+1 with mask 0x80>>1 = 0x40.
                    data[k + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            k += bytesPerRow;
        }
        return data;
    }
}
