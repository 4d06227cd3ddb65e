/*
 * Holds a sprite's transform vectors, colour and alpha, plus the scene object set through the
 * ValueHolder data accessors. Each setter shown stores its value and raises a flag. Rotation,
 * position and scale raise transformDirty, and alpha raises colorDirty. All four flags start true.
 */
package com.a.a.sprite;

import com.engine.core.scene.data.model.Parent;
import com.a.a.a.overlay.holder.ValueHolder;
import com.engine.core.geometry.Bitmap2;
import com.engine.core.geometry.Rotation3;
import com.engine.core.geometry.Vector3;

public class Sprite implements ValueHolder{
    public boolean visible;
    protected Rotation3 rotation;
    protected Vector3 position;
    protected Vector3 scale;
    protected Vector3 offset;
    protected Vector3 anchor;
    protected Vector3 pivot;
    protected Vector3 skew;
    protected Bitmap2 color;
    protected float alpha;
    private Parent scene;
    private boolean transformDirty;
    private boolean colorDirty;
    private boolean scaleDirty;
    private boolean rotationDirty;
    private boolean inScene;
    private boolean destroyed;
    public Sprite() {
        this.visible = true;
        this.rotation = new Rotation3();
        this.position = new Vector3();
        // Scale starts at 1 on every axis and the other vectors at their default, so a new sprite
        // has a unit scale.
        this.scale = new Vector3(1.0F, 1.0F, 1.0F);
        this.offset = new Vector3();
        this.anchor = new Vector3();
        this.pivot = new Vector3();
        this.skew = new Vector3();
        this.color = new Bitmap2(255, 255, 255, 255);
        // Alpha starts at 255, matching the full alpha of the default white colour.
        this.alpha = 255.0F;
        this.transformDirty = true;
        this.colorDirty = true;
        this.scaleDirty = true;
        this.rotationDirty = true;
        this.inScene = false;
        this.destroyed = false;
    }

    protected void markTransformDirty() {
        this.transformDirty = true;
    }

    public void setAlpha(float alpha) {
        // The value is stored as given, with no clamping to a range.
        this.alpha = alpha;
        this.markColorDirty();
    }

    @Override
    public void setData(Parent parent) {
        // Only the reference is stored; getData returns the same object.
        this.scene = parent;
    }

    protected void markColorDirty() {
        this.colorDirty = true;
    }

    public void setRotationX(float value) {
        // The flag is raised even when the new value equals the old one.
        this.rotation.x = value;
        this.markTransformDirty();
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setRotationY(float value) {
        this.rotation.y = value;
        this.markTransformDirty();
    }

    public float getRotationX() {
        return this.rotation.x;
    }

    public void setRotationZ(float value) {
        this.rotation.z = value;
        this.markTransformDirty();
    }

    public float getRotationY() {
        return this.rotation.y;
    }

    public float getRotationZ() {
        return this.rotation.z;
    }

    public void setPositionX(float value) {
        this.position.x = value;
        this.markTransformDirty();
    }

    public void setPositionY(float value) {
        this.position.y = value;
        this.markTransformDirty();
    }

    public void setPositionZ(float value) {
        this.position.z = value;
        this.markTransformDirty();
    }

    public float getPositionX() {
        return this.position.x;
    }

    public void setScaleX(float value) {
        // Scale changes raise transformDirty, the same flag as position and rotation.
        this.scale.x = value;
        this.markTransformDirty();
    }

    public float getPositionY() {
        return this.position.y;
    }

    public void setScaleY(float value) {
        this.scale.y = value;
        this.markTransformDirty();
    }

    public float getPositionZ() {
        return this.position.z;
    }

    public void setScaleZ(float value) {
        this.scale.z = value;
        this.markTransformDirty();
    }

    @Override
    public Parent getData() {
        return this.scene;
    }

    public float getScaleX() {
        return this.scale.x;
    }

    public float getScaleY() {
        return this.scale.y;
    }

    public float getScaleZ() {
        return this.scale.z;
    }
}
