package info.galdavia.myandroidpos.androidposlitegranelv1.ui.printer.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Image helpers for the ESC/POS printers.
 */
public class Utils {

    /**
     * The bitmap as an ESC/POS raster bit image, GS v 0: the 8-byte header (mode 0, bytes per
     * row and rows, low byte first), then one bit per pixel, most significant bit leftmost, set
     * where the pixel is dark. Each row is padded with white to a whole byte. Transparent pixels
     * count as white.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int bytesPerRow = (width + 7) / 8;

        byte[] data = new byte[8 + bytesPerRow * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (bytesPerRow % 256);
        data[5] = (byte) (bytesPerRow / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);

        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) >= 128 && luminance < 128) {
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
