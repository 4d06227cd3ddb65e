/*
 * Sets up screen scale factors, texture caches and a WidgetManager for a view, and keeps frame and
 * thread bookkeeping in static fields. Those fields are shared by all instances, so each
 * construction replaces the WidgetManager and application context that every instance returns.
 */
package com.engine.graphics.scene.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.engine.graphics.scene.animation.Tracker;
import com.a.a.g.texture.GlTextureLoader;
import com.a.a.g.texture.TextureCache;
import com.a.a.g.texture.TextureRefCache;
import com.engine.graphics.util.ScreenUtil;
import com.a.a.screen.Screen;

public abstract class ViewBase {
    private static WidgetManager widgetManager;
    private static Context appContext;
    private static int frameCount = 0;
    private static long threadId;
    private static long lastFrameTime = 0L;
    protected final Handler mainHandler;
    protected TextureCache textureCache = new TextureCache(this);
    protected TextureRefCache textureRefCache = new TextureRefCache();
    protected GlTextureLoader textureLoader = new GlTextureLoader(this);
    
    
    public ViewBase(Context context) {
        Tracker.register(this);
        appContext = context.getApplicationContext();
        // new Handler() binds to the constructing thread's looper, so construction must run on a
        // thread that has one, such as the main thread.
        mainHandler = new Handler();
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // Scales derive from density, with scaleY floored at 0.8. Density 2.0 gives zoomScale 1,
        // defaultScaleY 1, scaleX about 0.667 and defaultScaleX about 1.333; density 0.75 gives
        // scaleY 0.8 and zoomScale about 1.067.
        Screen.depthScale = displayMetrics.density;
        Screen.scaleY = displayMetrics.density;
        if (Screen.scaleY < 0.8F) {
        	Screen.scaleY = 0.8F;
        }
        Screen.zoomScale = Screen.scaleY / Screen.depthScale;
        Screen.defaultScaleY = Screen.scaleY / 2.0F;
        Screen.scaleX = Screen.scaleY / 3.0F;
        Screen.defaultScaleX = Screen.scaleY / 1.5F;
        Screen.topInset = ScreenUtil.getTopInset(context);
        widgetManager = new WidgetManager(this);
    }
    
    
    public static int getFrameCount() {
        return frameCount;
    }
    
    
    public static void incrementFrameCount() {
        frameCount++;
    }
    
    
    public static void recordFrameTime() {
        lastFrameTime = SystemClock.uptimeMillis();
    }
    
    
    public static void recordThreadId() {
        threadId = Thread.currentThread().getId();
    }
    
    
    /**
     * Returns 0 until recordThreadId has run; SpriteLayer.addChild uses that 0 to choose an
     * immediate refresh.
     */
    public static long getThreadId() {
        return threadId;
    }
    
    
    public abstract void requestRender();
    
    
    public TextureCache getTextureCache() {
        return textureCache;
    }
    
    
    public TextureRefCache getTextureRefCache() {
        return textureRefCache;
    }
    
    
    public WidgetManager getWidgetManager() {
        return widgetManager;
    }
    
    
    public GlTextureLoader getTextureLoader() {
        return textureLoader;
    }
    
    
    public Context getAppContext() {
        return appContext;
    }
    
    
    public Handler getMainHandler() {
        return mainHandler;
    }
    
    
}
