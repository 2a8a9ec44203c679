package enrique.stackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for the StackBlur library: box-blurs a copy of the image, a horizontal then a
 * vertical pass. A null image gives a null result.
 */
public class StackBlurManager {

    private final Bitmap mImage;
    private Bitmap mResult;

    public StackBlurManager(Bitmap image) {
        mImage = image;
    }

    public void process(int radius) {
        if (mImage == null) return;
        int w = mImage.getWidth();
        int h = mImage.getHeight();
        int[] pix = new int[w * h];
        mImage.getPixels(pix, 0, w, 0, 0, w, h);
        int r = Math.min(radius, Math.max(w, h));
        if (r > 0) {
            int[] tmp = new int[w * h];
            for (int y = 0; y < h; y++) blurLine(pix, tmp, y * w, 1, w, r);
            for (int x = 0; x < w; x++) blurLine(tmp, pix, x, w, h, r);
        }
        mResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mResult.setPixels(pix, 0, w, 0, 0, w, h);
    }

    public Bitmap returnBlurredImage() {
        return mResult;
    }

    // sliding window of 2r+1 pixels along one row or column, edge pixels repeated
    private static void blurLine(int[] src, int[] dst, int start, int step, int n, int r) {
        int[] sum = new int[4];
        int div = 2 * r + 1;
        for (int i = -r; i <= r; i++) add(sum, src[start + clamp(i, n) * step], 1);
        for (int i = 0; i < n; i++) {
            dst[start + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16
                    | (sum[2] / div) << 8 | sum[3] / div;
            add(sum, src[start + clamp(i + r + 1, n) * step], 1);
            add(sum, src[start + clamp(i - r, n) * step], -1);
        }
    }

    private static int clamp(int i, int n) {
        return Math.min(Math.max(i, 0), n - 1);
    }

    private static void add(int[] sum, int color, int sign) {
        for (int k = 0; k < 4; k++) sum[k] += sign * ((color >>> (24 - 8 * k)) & 0xff);
    }
}
