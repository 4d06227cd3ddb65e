/*
 * Drives a GL surface: creation sets fixed depth, blend and winding state, size changes rebuild
 * the projection and view matrices held in GlState and the buffer budget, and each frame runs
 * texture, widget and GL-state housekeeping around the root node's update and draw. The
 * constructor sets up the global subsystems, so each new renderer resets them.
 */
package com.a.a.a.renderer;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.engine.graphics.scene.view.ViewBase;
import com.a.a.buffer.BufferCache;
import com.engine.core.state.GlState;
import com.a.a.f.b.gl.ShaderUtils;
import com.app.engine.graphics.GraphicsSystem;
import com.gfx.util.Log;
import com.app.engine.surface.SurfaceRenderer;
import com.app.engine.camera.Camera;
import com.app.engine.thread.RenderThread;
import com.a.a.node.SceneNode;
import com.a.a.screen.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Sets up the camera on surface changes and updates and draws the root node each frame. The
 * fps and view size fields are static, so all instances share them.
 */
public class SceneRenderer implements SurfaceRenderer {


    /**
     * Reset to 0 by every constructor.
     */
    public static long startTime = 0L;
    public static float fps = 0;
    public static int currentFps = 0;
    private  ViewBase view;
    private float aspect;
    private Camera camera;
    private long frameCount = 0;
    private long lastFpsTime;
    private SceneNode root;
    public static int viewWidth;
    public static int viewHeight;

    public SceneRenderer(ViewBase view) {
        Log.debug("O3DRenderer", "O3DRenderer");
        this.view = view;
        initEngines();

        camera = new Camera();

        startTime = 0L;
    }
    

    private void initEngines() {
        // These statics are set up again by each new renderer, replacing any earlier state.
        RenderThread.init();
        GraphicsSystem.init();
        GlState.init();
        BufferCache.init();

    }

    private void updateCamera() {
        float halfHeight = this.camera.frustumHeight / 2.0F;
        // Scaling the half width by width over height keeps pixels square.
        float halfWidth = halfHeight * this.aspect;
        float left = -halfWidth;
        float bottom = -halfHeight;
        Matrix.frustumM(GlState.projectionMatrix, 0, left, halfWidth, bottom, halfHeight, this.camera.near, this.camera.far);
        Matrix.invertM(GlState.inverseProjectionMatrix, 0, GlState.projectionMatrix, 0);
        Matrix.setLookAtM(GlState.viewMatrix, 0, this.camera.eye.x, this.camera.eye.y, this.camera.eye.z,
                this.camera.center.x, this.camera.center.y, this.camera.center.z,
                this.camera.up.x, this.camera.up.y, this.camera.up.z);
        // Projection times view, so points are moved into the camera's frame first and then
        // projected.
        Matrix.multiplyMM(GlState.viewProjectionMatrix, 0, GlState.projectionMatrix, 0, GlState.viewMatrix, 0);
        // Both copies equal the view-projection matrix each time the camera changes; 0x10 is 16
        // floats.
        System.arraycopy(GlState.viewProjectionMatrix, 0, GlState.cameraMatrix, 0, 0x10);
        System.arraycopy(GlState.viewProjectionMatrix, 0x00, GlState.mvpMatrix, 0, 0x10);
    }

    private void updateFps() {
        ++this.frameCount;
        long now = System.currentTimeMillis();
        long elapsed = now - lastFpsTime;

        if (elapsed >= 1000L) {
            // Example: 90 frames in 1500 ms gives 60. Before the first report lastFpsTime is 0, so
            // the first value is measured against the whole clock time and comes out near 0.
            fps = this.frameCount / (elapsed / 1000.0F);
            currentFps = Math.round(fps);
            Log.debug("O3DRenderer", "FPS: " + currentFps);
            this.lastFpsTime = now;
            this.frameCount = 0L;
        }
    }

    public void setCamera(float far, float near, float eyeZ, int width, int height) {
        this.camera.far = far;
        this.camera.near = near;
        this.camera.eye.z = eyeZ;
        // With near at 1, the frustum at distance eyeZ is height units tall: eyeZ 2000 and height
        // 1920 give 0.96, so one unit there spans one pixel.
        this.camera.frustumHeight = height / eyeZ;
        this.aspect = (float)width / height;
        this.updateCamera();
    }

    public void setRoot(SceneNode root) {
        this.root = root;
    }

    @Override
    public void onPreDraw(GL10 gl) {
        // Per-frame order: clear, events, widget frame start, input beforeDraw, GL state, then the
        // root's update before its draw.
        ViewBase.incrementFrameCount();
        ViewBase.recordFrameTime();
        // Only the colour buffer is cleared; the depth buffer keeps what the previous frame left.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Each step is followed by a check with the same tag, so an error shows up right after the
        // step that raised it.
        ShaderUtils.checkGlErrorTagged("O3DRenderer");
        this.updateFps();
        // Recycling runs before widget tasks and the cache renewal, so those work on the state it
        // leaves.
        this.view.getTextureLoader().recycleAll();
        ShaderUtils.checkGlErrorTagged("O3DRenderer");
        this.view.getWidgetManager().processTasks();
        ShaderUtils.checkGlErrorTagged("O3DRenderer");
        this.view.getTextureCache().renewAll();
        GlState.beginFrame();

        // setRoot must have been called before the first frame; root is used without a null
        // check.
        root.update();

        root.draw();

        // Cache collection runs only after the draw, once this frame's textures have been used.
        view.getTextureCache().gc();
        ShaderUtils.checkGlErrorTagged("O3DRenderer");

        ShaderUtils.checkGlErrorTagged("O3DRenderer");
        ShaderUtils.checkGlErrorTagged("O3DRenderer");
        // Deferred widget work runs last, after drawing and the error checks.
        view.getWidgetManager().drainDeferred();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.debug("O3DRenderer", "onSurfaceChanged width:" + width + "   height:" + height);
        ViewBase.recordThreadId();
        // Stored in statics, so every instance reads the size of the latest surface.
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The camera and the buffer budget are rebuilt when the size differs from what Screen
        // holds, and on this renderer's first call (aspect is 0 until then): Screen may hold the
        // size an earlier renderer was given.
        if (this.aspect == 0 || Screen.screenWidth != width || Screen.screenHeight != height) {
            Screen.setScreenSize(width, height);
            float far = 14000.0F;
            float near = 1.0F;
            float minSide;
            int screenWidth = Screen.screenWidth;
            int screenHeight = Screen.screenHeight;
            if (screenWidth < screenHeight) {
                minSide = screenWidth;
            } else {
                minSide = screenHeight;
            }

            // Scales the eye distance with the shorter side: 1080 gives 2000 and 720 gives about
            // 1333.
            float eyeZ = minSide * 2000.0F / 1080.0F;
            this.setCamera(far, near, eyeZ, width, height);
            // Updated only in this branch, together with the camera.
            BufferCache.setBudgetForSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.debug("O3DRenderer", "onSurfaceCreated");
        ViewBase.recordThreadId();
        GLES20.glClearDepthf(1F);
        GLES20.glDepthFunc(GLES20.GL_LESS);
        GLES20.glDepthRangef(0F, 1F);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is added unscaled while the destination is scaled by one minus source
        // alpha, the blend for premultiplied-alpha colours.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glFrontFace(GLES20.GL_CCW);
        // Counter-clockwise triangles are front faces, and back faces are the ones named for
        // culling.
        GLES20.glCullFace(GLES20.GL_BACK);
    }
}
