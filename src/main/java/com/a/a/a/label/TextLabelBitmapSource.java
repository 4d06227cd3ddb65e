/*
 * Adapts a TextLabel to BitmapProvider, so its texture gets each bitmap from renderTextBitmap,
 * which may be null.
 */
package com.a.a.a.label;

import android.graphics.Bitmap;

import com.a.a.g.texture.BitmapProvider;

class TextLabelBitmapSource implements BitmapProvider {
    final TextLabel label;

    TextLabelBitmapSource(TextLabel label) {
        this.label = label;
    }

    @Override
    public Bitmap getBitmap() {
        return this.label.renderTextBitmap();
    }
}
