/*
 * Loads raw resources as mutable ARGB_8888 bitmaps, reads image bounds without decoding pixels,
 * and turns touch positions into coordinates centred on the screen with y pointing up.
 */
package com.a.a.a.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.a.a.screen.Screen;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap loadBitmap(Context context, int id) {
        return loadBitmap(context.getResources(), id);
    }

    /**
     * Returns null when the stream cannot be decoded; an error on close is swallowed, so a decoded
     * bitmap is still returned.
     */
    public static Bitmap loadBitmap(Resources res, int id) {
        Bitmap bitmap = null;
        InputStream is = res.openRawResource(id);

        try {
            bitmap = BitmapFactory.decodeStream(is);
        }
        finally {
            try {
                is.close();
            }
            catch (IOException e) {}
        }

        if (bitmap != null) {
            // The copy is mutable and in ARGB_8888 whatever config the decoder chose; the decoded
            // original is recycled at once so only the copy stays in memory.
            Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            return result;
        }
        return null;
    }

    public static float[] toWorldCoords(float touchX, float touchY) {
        // Moves the origin from the top-left corner to the centre and flips y: with halfWidth 540
        // and halfHeight 960, a touch at (540, 0) gives (0, 960).
        return new float[] { touchX - Screen.halfWidth, 0 - (touchY - Screen.halfHeight) };
    }

    public static float[] toWorldCoords(MotionEvent touchEvent) {
        return toWorldCoords(touchEvent.getX(), touchEvent.getY());
    }

    public static BitmapFactory.Options readBitmapSize(Context context, int id) {
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        // With this flag the decoder fills only the size and type fields and returns no pixel
        // data.
        options.inJustDecodeBounds = true;

        InputStream is = context.getResources().openRawResource(id);

        try {
            BitmapFactory.decodeStream(is, null, options);
        }
        finally {
            try {
                is.close();
            }
            catch (IOException e) {}
        }

        return options;
    }
}
