/*
 * Draws one line of text into a texture that a grid mesh shows, and sizes the mesh to the text.
 * setText trims the text to a width limit, measures it, resizes the mesh and marks the texture
 * dirty. The texture later pulls its pixels through TextLabelBitmapSource, which calls
 * renderTextBitmap with the stored display text and size.
 */
package com.a.a.a.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.engine.graphics.scene.view.ViewBase;
import com.a.a.g.texture.ProviderTexture;
import com.a.a.node.GridMesh;
import com.a.a.screen.Screen;
import com.gfx.util.Log;

public class TextLabel extends GridMesh {
    private Paint paint = new Paint();
    private String displayText;
    private String rawText;
    private float textSize = Screen.toScaledY(22.0F);
    private int textWidth, textHeight;

    private final ProviderTexture content;

    public TextLabel(ViewBase scene) {
        // Starts at 200 by 50 until the first setText resizes the mesh to the text.
        super(scene, 200.0F, 50.0F);

        paint.setTextSize(textSize);
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        content = new ProviderTexture(scene);
        content.setBitmapProvider(new TextLabelBitmapSource(this));
        setTexture(content);
    }

    /**
     * Drops one character at a time from the end until the measured width is below the limit, then
     * appends "..." if anything was dropped; if no prefix fits, the result is empty and has no
     * dots.
     */
    private String ellipsize(String input, Paint paint, float width) {

        String ellipsizedString = input;
        boolean ellipsized = false;

        while (ellipsizedString.length() > 0) {
            float size = paint.measureText(ellipsizedString);

            if (size < width) {
                if (ellipsized) {
                    ellipsizedString += "...";
                }
                break;
            }

            ellipsized = true;
            ellipsizedString = ellipsizedString.substring(0, ellipsizedString.length() - 1);
        }

        return ellipsizedString;
    }

    private void updateLayout() {
        // rawText must be non-null here, since ellipsize reads its length.
        displayText = ellipsize(rawText, paint, Screen.toScaledX(400.0F));

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Width is measured on the ellipsized displayText, which is what gets drawn.
        textWidth = Math.round(paint.measureText(displayText));
        // top is negative, so bottom minus top is the full line height: top -20.4 and bottom 5.3
        // give 26.
        textHeight = Math.round(fm.bottom - fm.top);


        resize(textWidth, textHeight);
        // Comes after resize, so the next bitmap request renders the new text at the new size.
        content.markDirty();
    }

    public void setText(String text) {
        Log.info("set text:" + text);
        this.rawText = text;
        updateLayout();
    }

    public Bitmap renderTextBitmap() {
        Bitmap bitmap = null;

        // Empty text gives zero width, and the label then supplies a null bitmap.
        if (textWidth > 0 && textHeight > 0) {

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The baseline sits bottom above the lower edge, so the font's top reaches the upper
            // edge; x starts one pixel in.
            canvas.drawText(displayText, 1.f, textHeight - fontMetrics.bottom, paint);
        }

        return bitmap;
    }
}
