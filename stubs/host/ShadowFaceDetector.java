// Stands in for the native part of android.media.FaceDetector (libFFTEm: fft_detect, fft_get_face), which finds
// no face under Robolectric; the class's own Java checks stay. A face is two dark spots side by side inside a
// skin-coloured area (the two largest such spots are the eyes): it reports their midpoint and distance with
// confidence 0.5; a picture without them has no face, and so has a bitmap whose pixels the host does not keep.
// Used by eyedetector's detectIpd / detectIpdSkin; registered for the Robolectric runs in robolectric.properties.
package host;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    /** midpoint x, y and eye distance of the face the last fft_detect found, or null. */
    private float[] face;

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        face = findEyes(bitmap);
        return face == null ? 0 : 1;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face f, int i) {
        ReflectionHelpers.setField(f, "mConfidence", 0.5f);
        ReflectionHelpers.setField(f, "mMidPointX", face[0]);
        ReflectionHelpers.setField(f, "mMidPointY", face[1]);
        ReflectionHelpers.setField(f, "mEyesDist", face[2]);
    }

    private static boolean skin(int c) {
        int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15;
    }

    private static boolean dark(int c) {
        return ((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff) < 180;
    }

    private static float[] findEyes(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        try {
            bmp.getPixels(px, 0, w, 0, 0, w, h);
        } catch (RuntimeException e) {
            return null; // Robolectric's legacy graphics keep no pixels for a bitmap drawn through a matrix (rotated)
        }
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        float[] best = null, second = null; // x, y, size of a dark spot
        for (int start = 0; start < px.length; start++) {
            if (seen[start] || !dark(px[start])) continue;
            // flood-fill one dark spot (4-neighbours), keeping its size, centre and bounds
            int n = 0, top = 0, x0 = w, x1 = 0, y0 = h, y1 = 0;
            long sx = 0, sy = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int p = stack[--top], x = p % w, y = p / w;
                n++; sx += x; sy += y;
                x0 = Math.min(x0, x); x1 = Math.max(x1, x); y0 = Math.min(y0, y); y1 = Math.max(y1, y);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : next) {
                    if (q >= 0 && !seen[q] && dark(px[q])) { seen[q] = true; stack[top++] = q; }
                }
            }
            int cx = (int) (sx / n), cy = (int) (sy / n);
            // inside a skin-coloured area: skin a little way out on all four sides
            boolean inSkin = n >= 4 && x0 >= 3 && y0 >= 3 && x1 < w - 3 && y1 < h - 3
                    && skin(px[cy * w + x0 - 3]) && skin(px[cy * w + x1 + 3])
                    && skin(px[(y0 - 3) * w + cx]) && skin(px[(y1 + 3) * w + cx]);
            if (!inSkin) continue;
            float[] spot = {(float) sx / n, (float) sy / n, n};
            if (best == null || n > best[2]) { second = best; best = spot; }
            else if (second == null || n > second[2]) second = spot;
        }
        if (second == null) return null;
        float dx = Math.abs(best[0] - second[0]), dy = Math.abs(best[1] - second[1]);
        if (dy > dx / 4) return null; // not side by side
        return new float[]{(best[0] + second[0]) / 2, (best[1] + second[1]) / 2, (float) Math.hypot(dx, dy)};
    }
}
