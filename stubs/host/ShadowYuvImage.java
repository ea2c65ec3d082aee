// Stands in for the native part of android.graphics.YuvImage.compressToJpeg (nativeCompressToJpeg), which
// writes nothing under Robolectric: the rectangle of the NV21 data becomes a real JPEG at the given quality.
// Used by eyedetector's detectIpd / detectIpdSkin; registered for the Robolectric runs in robolectric.properties.
package host;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(YuvImage.class)
public class ShadowYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] data, int format, int width, int height,
            int[] offsets, int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        // Only NV21 is converted here; the platform also compresses YUY2, but this stub returns
        // false for it and writes nothing to the stream.
        if (format != ImageFormat.NV21) return false;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = data[offsets[0] + y * strides[0] + x] & 0xff;
                int vu = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                int v = (data[vu] & 0xff) - 128, u = (data[vu + 1] & 0xff) - 128;
                int r = clamp(lum + 1.402 * v), g = clamp(lum - 0.344 * u - 0.714 * v), b = clamp(lum + 1.772 * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double c) {
        return (int) Math.max(0, Math.min(255, Math.round(c)));
    }
}
