/*
 * Loads pictures from files into ImageViews. When the file is missing or cannot be decoded, it
 * shows a drawable or a generated letter picture instead. It also crops bitmaps to circles.
 */
package com.elvalio.itelmobiledialer.fileAndMediaUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.Locale;

/** Puts pictures from files into ImageViews, with a drawable or a letter image when the file cannot be read. */
public class ImageUtil {

    public static void setImageButDefaultOnException(Context context, String path, ImageView imageView, int defaultResId) {
        setImageButDefaultOnException(path, imageView, defaultResId);
    }

    public static void setImageButDefaultOnException(String path, ImageView imageView, int defaultResId) {
        // decode returns null for an empty path, a missing file, an undecodable file or a failed
        // decode. Each of these shows defaultResId.
        Bitmap bitmap = decode(path);
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        else imageView.setImageResource(defaultResId);
    }

    public static void setImageButTextImageOnException(Context context, String path, ImageView imageView, String name) {
        setImageButTextImageOnException(path, imageView, name);
    }

    public static void setImageButTextImageOnException(String path, ImageView imageView, String name) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            // Before layout the view measures 0×0, so the letter picture falls back to 128 px.
            int size = Math.max(imageView.getWidth(), imageView.getHeight());
            bitmap = TextImage.getTextImageBitmap(name, size > 0 ? size : 128);
        }
        imageView.setImageBitmap(bitmap);
    }

    /** The bitmap cut to the largest centred circle. */
    public static Bitmap getCircularImage(Bitmap bitmap) {
        if (bitmap == null) return null;
        // The circle's diameter is the shorter side. For a 200×100 bitmap, size is 100, left is 50
        // and top is 0, so the middle 100×100 square is drawn.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap only where the circle was already painted, which leaves the
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    private static Bitmap decode(String path) {
        // isFile rules out directories and missing paths before decoding. decodeFile itself
        // returns null for data it cannot decode.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) return null;
        try {
            return BitmapFactory.decodeFile(path);
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    /** A square picture holding a name's initial on a colour taken from the name. */
    public static class TextImage {
        /**
         * Opaque ARGB colours, one picked per name.
         */
        private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B};

        public static Bitmap getTextImageBitmap(String name, int size) {
            // Takes the first character after trimming, upper-cased in the device locale. A null
            // or empty name gives "?".
            String text = TextUtils.isEmpty(name) ? "?" : name.trim().substring(0, 1).toUpperCase(Locale.getDefault());
            if (text.isEmpty()) text = "?";
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // hashCode can be negative and % keeps its sign, so abs maps it into 0 to 5. For
            // example, -7 % 6 is -1, which picks index 1. A null name always gets the first
            // colour.
            canvas.drawColor(COLORS[Math.abs((name == null ? 0 : name.hashCode()) % COLORS.length)]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Since ascent is negative and descent positive, shifting the baseline by half their
            // sum centres the glyphs vertically on size/2.
            float y = size / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, size / 2f, y, paint);
            return bitmap;
        }
    }
}
