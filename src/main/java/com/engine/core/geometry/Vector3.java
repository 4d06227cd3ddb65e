package com.engine.core.geometry;

/**
 * A point or direction in 3D. The scene nodes keep their position, rotation (in degrees) and
 * scale in it, and the sprites their corners.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3 other) {
        set(other.x, other.y, other.z);
    }

    // Undoes a node's rotation in degrees (applyTransform turns about x, then y, then z), which
    // turns the point into the node's frame.
    public void rotate(Vector3 degrees) {
        rotateX((float) Math.toRadians(-degrees.x));
        rotateY((float) Math.toRadians(-degrees.y));
        rotateZ((float) Math.toRadians(-degrees.z));
    }

    // The rotations turn counter-clockwise when looking down the axis, as Matrix.rotateM does.
    public void rotateX(float radians) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float newY = y * cos - z * sin;
        z = y * sin + z * cos;
        y = newY;
    }

    public void rotateY(float radians) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float newX = x * cos + z * sin;
        z = z * cos - x * sin;
        x = newX;
    }

    public void rotateZ(float radians) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float newX = x * cos - y * sin;
        y = x * sin + y * cos;
        x = newX;
    }

    // Moves the point by the origin.
    public void applyOrigin(Rotation3 origin) {
        x += origin.x;
        y += origin.y;
        z += origin.z;
    }
}
