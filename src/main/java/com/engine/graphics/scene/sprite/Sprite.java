/*
 * Holds the data SpriteLayer turns into a quad: size and center, scale, rotation in degrees, an
 * origin, color and alpha, and the four slots its corners take in the layer's buffers. The Parent
 * given to setData is only stored and returned by getData.
 */
package com.engine.graphics.scene.sprite;

import com.engine.core.scene.data.model.Parent;
import com.a.a.a.overlay.holder.ValueHolder;
import com.a.a.input.InputHandler;
import com.engine.core.geometry.Bitmap2;
import com.engine.core.geometry.Rotation3;
import com.engine.core.geometry.Vector3;

public class Sprite implements ValueHolder {
    /**
     * Slot of this corner in the layer's buffers; SpriteLayer writes both the corner's position
     * and its color at this index.
     */
    public int topLeftIndex;
    public int topRightIndex;
    public int bottomLeftIndex;
    public int bottomRightIndex;
    public InputHandler texture;
    public Vector3 rotation;
    public Rotation3 origin;
    public Vector3 scale;
    public boolean visible;
    public float alpha;
    public Bitmap2 color;
    public Vector3 topLeftVertex;
    public Vector3 topRightVertex;
    public Vector3 bottomLeftVertex;
    public Vector3 bottomRightVertex;
    public Vector3 worldTopLeft;
    public Vector3 worldTopRight;
    public Vector3 worldBottomLeft;
    public Vector3 worldBottomRight;
    public Vector3 defaultScale;
    /**
     * Per-corner scale applied only to the world copy of this corner; when null, SpriteLayer uses
     * defaultScale instead.
     */
    public Vector3 topLeftScale;
    public Vector3 topRightScale;
    public Vector3 bottomLeftScale;
    public Vector3 bottomRightScale;
    private Parent parent;
    SpriteLayer layer;
    private float width;
    private float height;
    private float centerX;
    private float centerY;
    
    
    public void update() {
        // Recomputes the quad and rewrites its four vertices. The sprite must have been added to
        // a layer first, which sets layer.
        layer.addChild(this);
    }
    
    
    @Override
    public void setData(Parent parent) {
        this.parent = parent;
    }
    
    
    public boolean isVisible() {
        return visible;
    }
    
    
    public float getWidth() {
        return width;
    }
    
    
    public float getHeight() {
        return height;
    }
    
    
    public float getCenterX() {
        return centerX;
    }
    
    
    public float getCenterY() {
        return centerY;
    }
    
    
    @Override
    public Parent getData() {
        return parent;
    }
    
    
}
