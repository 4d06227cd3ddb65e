/*
 * Builds an OpenGL ES 2 surface whose renderer draws a GestureNode root, into which setScene puts
 * one scene at a time. The surface redraws only on request, requestRender passes requests to it,
 * and touches on the surface go to the root node.
 */
package com.engine.graphics.scene.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.a.a.a.renderer.SceneRenderer;
import com.engine.graphics.surface.GlSurface;
import com.a.a.node.GestureNode;
import com.a.a.node.SceneNode;

public class SceneView extends ViewBase implements View.OnTouchListener {

    private final GlSurface glSurface;
    private final GestureNode sceneManager;
    private final SceneRenderer renderer;


    public SceneView(Context context) {
        super(context);
        glSurface = new GlSurface(context);
        glSurface.setOnTouchListener(this);
        // The client version and EGL settings are set before setRenderer and the render mode after
        // it, as GLSurfaceView requires.
        glSurface.setEGLContextClientVersion(2);
        glSurface.setEglConfig(8, 8, 8, 8, 16, 8);
        glSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        glSurface.setPreserveEGLContextOnPause(true);
        sceneManager = new GestureNode(this);
        renderer = new SceneRenderer(this);
        renderer.setRoot(sceneManager);
        glSurface.setRenderer(renderer);
        glSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    //This surface view contains the App's 3D canvas
    public SurfaceView getSurfaceView() {
        return glSurface;
    }


    // Replace the current scene
    public void setScene(SceneNode scene) {
        // Removes children at index 0 until none remain, so afterwards the root holds only the
        // given scene.
        while (sceneManager.getChildren().size() > 0) {
            sceneManager.removeChildAt(0);
        }
        sceneManager.addChild(scene);
    }


    public void removeScene(SceneNode scene) {
        sceneManager.removeChild(scene);
    }


    @Override
    public void requestRender() {
        glSurface.requestRedraw();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True only when the root node reports the event handled.
        return sceneManager != null && sceneManager.onTouch(event);
    }


}
