/*
 * Projects one 3D point through a caller's matrix to pixel offsets from the screen centre, and
 * redoes the projection only when the point or the matrix has changed.
 */
package com.a.a.a.matrix;

import android.opengl.Matrix;

import com.a.a.screen.Screen;

import java.util.Arrays;

public class ScreenPoint  {
    /**
     * Uses the stored world x and y, not the projected screen values.
     */
    public static float cross(ScreenPoint p1, ScreenPoint p2) {
        return p1.posX * p2.posY - p1.posY * p2.posX;
    }

    private float screenX;
    private float screenY;
    private float posX;
    private float posY;
    private float posZ;

    private float[] homogeneousPos = new float[4];

    private float[] clipVec = new float[4];
    private float[] lastMatrix = new float[16];
    /**
     * True from construction, so the first updateScreen always projects even though lastMatrix
     * starts as zeros.
     */
    private boolean positionChanged = true;

    public float getScreenX() {
        return screenX;
    }

    public float getScreenY() {
        return screenY;
    }

    public void setPosition(float posX, float posY) {
        setPosition(posX, posY, 0);
    }

    public void setPosition(float posX, float posY, float posZ) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        homogeneousPos[0] = posX;
        homogeneousPos[1] = posY;
        homogeneousPos[2] = posZ;
        homogeneousPos[3] = 1;
        positionChanged = true;
    }

    public void updateScreen(float[] matrix) {
        // lastMatrix caches the last matrix used. if neither the parameter matrix nor the
        // position changed since, skip this computation.
        if (positionChanged || !Arrays.equals(lastMatrix, matrix)) {
            // The matrix must hold 16 floats in the column-major order android.opengl.Matrix uses.
            Matrix.multiplyMV(clipVec, 0, matrix, 0, homogeneousPos, 0);

            // Dividing by w gives normalized coordinates from -1 to 1; scaling turns them into
            // pixels, e.g. (0.5, -0.25) with halfWidth 540 and halfHeight 960 gives (270, -240).
            screenX = clipVec[0] / clipVec[3] * Screen.halfWidth;
            screenY = clipVec[1] / clipVec[3] * Screen.halfHeight;

            // A copy, so a caller changing its own array in place is still detected on the next
            // call.
            System.arraycopy(matrix, 0, lastMatrix, 0, 16);
            positionChanged = false;
        }
    }
}
