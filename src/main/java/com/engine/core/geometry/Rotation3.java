package com.engine.core.geometry;

/**
 * Three angles, or an origin that sprite corners are moved by (Vector3.applyOrigin).
 */
public class Rotation3 {
    public float x;
    public float y;
    public float z;
}
