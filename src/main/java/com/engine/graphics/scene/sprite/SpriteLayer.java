/*
 * Keeps a list of Sprite quads and writes their corners and colors into this node's vertex and
 * color data. addChild registers a sprite the first time and, on every call, recomputes its
 * corners and stores the four local ones at the sprite's slots, then refreshes at once or flags
 * needsInit. update uploads flagged buffers and, when drawing is on, rewrites each sprite's color;
 * hitTestFaces uses either the node's own test or a search over the sprites' world corners.
 */
package com.engine.graphics.scene.sprite;

import com.a.a.node.NodeGroup;
import com.engine.graphics.scene.view.ViewBase;

import java.util.ArrayList;
import java.util.Iterator;

public class SpriteLayer extends NodeGroup {
    private boolean drawEnabled;
    private boolean needsInit;
    private boolean needsRefresh;
    /**
     * Grows with sprites in addChild and bounds the search in findSpriteAt.
     */
    private int spriteCount;
    private boolean useDefaultHitTest;
    private ArrayList sprites = new ArrayList();
    
    
    protected SpriteLayer() {
        super(null);
    }
    
    
    private void drawSprite(Sprite sprite, float alpha) {
        if (drawEnabled) {
            // Alpha is premultiplied: color.alpha 255, sprite.alpha 0.5 and alpha 1 give
            // scaledAlpha 255 * 0.5 / 255 * 1 = 0.5, and a red of 200 becomes 100. All four
            // corners get the same color.
            float scaledAlpha = sprite.color.alpha * sprite.alpha / 255.0F * alpha;
            float red = scaledAlpha * sprite.color.red;
            float green = scaledAlpha * sprite.color.green;
            float blue = scaledAlpha * sprite.color.blue;
            getColorData().setColor(sprite.topLeftIndex, red, green, blue, scaledAlpha);
            getColorData().setColor(sprite.topRightIndex, red, green, blue, scaledAlpha);
            getColorData().setColor(sprite.bottomLeftIndex, red, green, blue, scaledAlpha);
            getColorData().setColor(sprite.bottomRightIndex, red, green, blue, scaledAlpha);
        }
    }
    
    
    /**
     * Returns the first sprite, in the order added, whose box from worldBottomLeft to
     * worldTopRight contains the point and that has a texture; a hit on a sprite without one does
     * not end the search. setBounds changes this node's bounds at each step, so afterwards they
     * hold the last sprite tested.
     */
    private Sprite findSpriteAt(float x, float y) {
        for (int index = 0; index < spriteCount; index++) {
            Sprite sprite = (Sprite) sprites.get(index);
            setBounds(sprite.worldBottomLeft.x, sprite.worldBottomLeft.y, sprite.worldBottomLeft.z, sprite.worldTopRight.x, sprite.worldTopRight.y, sprite.worldTopRight.z);
            if (super.hitTestFaces(x, y) && sprite.texture != null) {
                return sprite;
            }
        }
        return null;
    }
    
    
    private void computeVertices(Sprite sprite) {
        // Corners start around the center: width 4, height 2, center (0, 0) give topLeft (2, -1),
        // topRight (-2, -1), bottomLeft (2, 1), bottomRight (-2, 1).
        float halfWidth = sprite.getWidth() / 2.0F;
        float halfHeight = sprite.getHeight() / 2.0F;
        sprite.topLeftVertex.x = sprite.getCenterX() + halfWidth;
        sprite.topLeftVertex.y = -halfHeight + sprite.getCenterY();
        sprite.topLeftVertex.z = 0.0F;
        sprite.topRightVertex.x = -halfWidth + sprite.getCenterX();
        sprite.topRightVertex.y = -halfHeight + sprite.getCenterY();
        sprite.topRightVertex.z = 0.0F;
        sprite.bottomLeftVertex.x = sprite.getCenterX() + halfWidth;
        sprite.bottomLeftVertex.y = halfHeight + sprite.getCenterY();
        sprite.bottomLeftVertex.z = 0.0F;
        sprite.bottomRightVertex.x = -halfWidth + sprite.getCenterX();
        sprite.bottomRightVertex.y = halfHeight + sprite.getCenterY();
        sprite.bottomRightVertex.z = 0.0F;
        // Scale multiplies after the center is added, so it scales about (0, 0), not about the
        // center: centerX 10, halfWidth 2 and scale.x 2 give x values 24 and 16. A sprite that is
        // not visible collapses to one point with no area.
        if (sprite.isVisible()) {
            sprite.topLeftVertex.x *= sprite.scale.x;
            sprite.topRightVertex.x *= sprite.scale.x;
            sprite.bottomLeftVertex.x *= sprite.scale.x;
            sprite.bottomRightVertex.x *= sprite.scale.x;
            sprite.topLeftVertex.y *= sprite.scale.y;
            sprite.topRightVertex.y *= sprite.scale.y;
            sprite.bottomLeftVertex.y *= sprite.scale.y;
            sprite.bottomRightVertex.y *= sprite.scale.y;
        } else {
            sprite.topLeftVertex.x = 0.0F;
            sprite.topRightVertex.x = 0.0F;
            sprite.bottomLeftVertex.x = 0.0F;
            sprite.bottomRightVertex.x = 0.0F;
            sprite.topLeftVertex.y = 0.0F;
            sprite.topRightVertex.y = 0.0F;
            sprite.bottomLeftVertex.y = 0.0F;
            sprite.bottomRightVertex.y = 0.0F;
            sprite.topLeftVertex.z = 0.0F;
            sprite.topRightVertex.z = 0.0F;
            sprite.bottomLeftVertex.z = 0.0F;
            sprite.bottomRightVertex.z = 0.0F;
        }
        // The world corners copy the local ones and then take the per-corner or default scale,
        // which the local corners never receive; only the world corners feed the hit test.
        sprite.worldTopLeft.set(sprite.topLeftVertex);
        sprite.worldTopRight.set(sprite.topRightVertex);
        sprite.worldBottomLeft.set(sprite.bottomLeftVertex);
        sprite.worldBottomRight.set(sprite.bottomRightVertex);
        if (sprite.topLeftScale != null) {
            sprite.worldTopLeft.x *= sprite.topLeftScale.x;
            sprite.worldTopLeft.y *= sprite.topLeftScale.y;
        } else {
            sprite.worldTopLeft.x *= sprite.defaultScale.x;
            sprite.worldTopLeft.y *= sprite.defaultScale.y;
        }
        if (sprite.topRightScale != null) {
            sprite.worldTopRight.x *= sprite.topRightScale.x;
            sprite.worldTopRight.y *= sprite.topRightScale.y;
        } else {
            sprite.worldTopRight.x *= sprite.defaultScale.x;
            sprite.worldTopRight.y *= sprite.defaultScale.y;
        }
        if (sprite.bottomLeftScale != null) {
            sprite.worldBottomLeft.x *= sprite.bottomLeftScale.x;
            sprite.worldBottomLeft.y *= sprite.bottomLeftScale.y;
        } else {
            sprite.worldBottomLeft.x *= sprite.defaultScale.x;
            sprite.worldBottomLeft.y *= sprite.defaultScale.y;
        }
        if (sprite.bottomRightScale != null) {
            sprite.worldBottomRight.x *= sprite.bottomRightScale.x;
            sprite.worldBottomRight.y *= sprite.bottomRightScale.y;
        } else {
            sprite.worldBottomRight.x *= sprite.defaultScale.x;
            sprite.worldBottomRight.y *= sprite.defaultScale.y;
        }
        // Degrees become radians, so 90 becomes about 1.5708. Both corner sets rotate about X,
        // then Y, then Z; rotations do not commute, so reordering changes sprites turned on more
        // than one axis.
        float angleX = (float) (sprite.rotation.x * Math.PI / 180.0D);
        float angleY = (float) (sprite.rotation.y * Math.PI / 180.0D);
        float angleZ = (float) (sprite.rotation.z * Math.PI / 180.0D);
        sprite.topLeftVertex.rotateX(angleX);
        sprite.topRightVertex.rotateX(angleX);
        sprite.bottomLeftVertex.rotateX(angleX);
        sprite.bottomRightVertex.rotateX(angleX);
        sprite.worldTopLeft.rotateX(angleX);
        sprite.worldTopRight.rotateX(angleX);
        sprite.worldBottomLeft.rotateX(angleX);
        sprite.worldBottomRight.rotateX(angleX);
        sprite.topLeftVertex.rotateY(angleY);
        sprite.topRightVertex.rotateY(angleY);
        sprite.bottomLeftVertex.rotateY(angleY);
        sprite.bottomRightVertex.rotateY(angleY);
        sprite.worldTopLeft.rotateY(angleY);
        sprite.worldTopRight.rotateY(angleY);
        sprite.worldBottomLeft.rotateY(angleY);
        sprite.worldBottomRight.rotateY(angleY);
        sprite.topLeftVertex.rotateZ(angleZ);
        sprite.topRightVertex.rotateZ(angleZ);
        sprite.bottomLeftVertex.rotateZ(angleZ);
        sprite.bottomRightVertex.rotateZ(angleZ);
        sprite.worldTopLeft.rotateZ(angleZ);
        sprite.worldTopRight.rotateZ(angleZ);
        sprite.worldBottomLeft.rotateZ(angleZ);
        sprite.worldBottomRight.rotateZ(angleZ);
        sprite.topLeftVertex.applyOrigin(sprite.origin);
        sprite.topRightVertex.applyOrigin(sprite.origin);
        sprite.bottomLeftVertex.applyOrigin(sprite.origin);
        sprite.bottomRightVertex.applyOrigin(sprite.origin);
        sprite.worldTopLeft.applyOrigin(sprite.origin);
        sprite.worldTopRight.applyOrigin(sprite.origin);
        sprite.worldBottomLeft.applyOrigin(sprite.origin);
        sprite.worldBottomRight.applyOrigin(sprite.origin);
    }
    
    
    @Override
    public void update() {
        // Uploads run here on the thread calling update; each flag is cleared after its upload so
        // one change causes one upload.
        if (needsInit) {
            uploadVertexBuffer();
            needsInit = false;
        }
        if (needsRefresh) {
            uploadColorBuffer();
            needsRefresh = false;
        }
        // Colors are recomputed at full layer alpha on every update, so color or alpha changes
        // show without calling addChild.
        if (drawEnabled) {
            Iterator iterator = sprites.iterator();
            while (iterator.hasNext()) {
                drawSprite((Sprite) iterator.next(), 1.0F);
            }
        }
    }
    
    
    public void addChild(Sprite sprite) {
        // The first call stores and counts the sprite and makes this its layer; the later ones,
        // from Sprite.update, only rewrite its quad.
        if (sprite.layer != this) {
            sprite.layer = this;
            sprites.add(sprite);
            spriteCount++;
        }
        computeVertices(sprite);
        getVertexData().setVertex(sprite.topLeftIndex, sprite.topLeftVertex);
        getVertexData().setVertex(sprite.topRightIndex, sprite.topRightVertex);
        getVertexData().setVertex(sprite.bottomLeftIndex, sprite.bottomLeftVertex);
        getVertexData().setVertex(sprite.bottomRightIndex, sprite.bottomRightVertex);
        // getThreadId returns its default 0 until recordThreadId runs; until then the layer
        // refreshes immediately, afterwards the upload waits for the next update through
        // needsInit.
        if (ViewBase.getThreadId() != 0) {
            needsInit = true;
        } else {
            refresh();
        }
    }
    
    
    @Override
    public boolean hitTestFaces(float x, float y) {
        // With useDefaultHitTest false, a point hits only when it lies on a sprite that has a
        // texture.
        return useDefaultHitTest ? super.hitTestFaces(x, y) : findSpriteAt(x, y) != null;
    }
}
