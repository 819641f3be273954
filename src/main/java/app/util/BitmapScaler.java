package app.util;

import android.graphics.Bitmap;

public class BitmapScaler {

    // Scales the bitmap down so that its longer side is max pixels, keeping its proportions.
    public static Bitmap scale(int max, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For max 800, a 1600x1200 bitmap gives ratio 0.5 and comes out 800x600.
        float ratio = (float) max / Math.max(width, height);
        // Each side is held at least 1 pixel: 8000x2 to max 100 gives 100x1, not 100x0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)), true);
    }
}
