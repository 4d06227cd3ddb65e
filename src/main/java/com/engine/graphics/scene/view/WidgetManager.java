/*
 * Schedules work around rendering: post queues runnables that processTasks runs, Tasks count down
 * one frame per processTasks call and then run on the main thread, inline or on a background
 * thread, and postDelayed waits on the owner's main handler before going through post. Each post
 * asks the owner for a render.
 */
package com.engine.graphics.scene.view;

import android.os.Handler;
import android.os.HandlerThread;

import com.engine.graphics.scene.animation.Tracker;
import com.a.a.f.b.gl.ShaderUtils;
import com.engine.graphics.model.Task;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class WidgetManager {

    private final Handler mainHandler;
    /**
     * Maps each delayed runnable to its wrapper; DelayedTask removes its entry when it fires, and
     * posting the same runnable again replaces the mapping.
     */
    HashMap<Runnable, DelayedTask> delayedTasks = new HashMap<>();
    private Vector<Task> tasks = new Vector<>();
    private HandlerThread dbThread;
    private Handler dbHandler;
    private boolean processing = false;
    private ArrayList<Runnable> pendingRunnables;
    private ArrayList<Runnable> deferredRunnables;
    private Object lock;
    private ViewBase owner;
    /**
     * Static, so pending adds and removals are shared by every WidgetManager; processTasks applies
     * and then clears them.
     */
    private static ArrayList<QueueEntry> queueEntries = new ArrayList<>();


    public WidgetManager(ViewBase owner) {
        this.owner = owner;
        pendingRunnables = new ArrayList<>();
        deferredRunnables = new ArrayList<>();
        lock = new Object();
        dbThread = new HandlerThread("WidgetManager Database Operating");
        // Started before getLooper, which waits for a started HandlerThread to prepare its looper.
        dbThread.start();
        dbHandler = new Handler(dbThread.getLooper());
        mainHandler = new Handler();
    }
    
    
    /**
     * Runnables run while holding lock, so post from another thread blocks until the run
     * finishes. Entries added during the drain are run before it returns.
     */
    public void drainDeferred() {
        processing = true;
        while (true) {
            synchronized (lock) {
                if (!deferredRunnables.isEmpty()) {
                    deferredRunnables.remove(0).run();
                    continue;
                }
            }
            processing = false;
            return;
        }
    }
    
    
    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
    
    
    public void postDelayed(Runnable runnable, long delay) {
        DelayedTask delayedTask = new DelayedTask(this, runnable);
        delayedTasks.put(runnable, delayedTask);
        owner.getMainHandler().postDelayed(delayedTask, delay);
    }
    
    
    // Runs the queued runnables, then counts down the frame-delayed tasks and dispatches the due ones.
    public void processTasks() {
        processing = true;
        while (true) {
            synchronized (lock) {
                if (!pendingRunnables.isEmpty()) {
                    pendingRunnables.remove(0).run();
                    continue;
                }
            }
            ShaderUtils.checkGlErrorTagged("");
            if (tasks.size() > 0) {
                Enumeration<Task> enumeration = tasks.elements();
                while (enumeration.hasMoreElements()) {
                    Task task = enumeration.nextElement();
                    // A task with frames 2 is not due on the first call (frames 1) and is due on
                    // the second (frames 0). A due task is queued for removal rather than removed
                    // here, so the list is not changed while enumerated, and its mode picks where
                    // it runs: 0 main thread, 1 this thread, 2 background thread, any other value
                    // nowhere.
                    task.frames--;
                    if (task.frames < 1) {
                        queueEntries.add(new QueueEntry(this, task, false));
                        switch (task.mode) {
                            case 0:
                                postToMain(task);
                                continue;
                            case 1:
                                task.run();
                                continue;
                            case 2:
                                postToDb(task);
                                continue;
                            default:
                                continue;
                        }
                    }
                    // Only tasks not yet due reach this check, since due ones continue; notify
                    // asks the owner for another render while the task counts down.
                    if (task.notify) {
                        owner.requestRender();
                    }
                }
            }
            processing = false;
            // Recorded adds and removals are applied after the loop, in recorded order.
            for (int index = 0; index < queueEntries.size(); index++) {
                QueueEntry entry = queueEntries.get(index);
                if (entry != null) {
                    if (entry.add) {
                        tasks.addElement(entry.task);
                    }
                    else {
                        tasks.removeElement(entry.task);
                    }
                }
            }
            queueEntries.clear();
            ShaderUtils.checkGlErrorTagged("");
            Tracker.flush();
            return;
        }
    }
    
    
    public void post(Runnable runnable) {
        if (runnable != null) {
            // Null is ignored; each non-null add also asks the owner for a render.
            synchronized (lock) {
                pendingRunnables.add(runnable);
                owner.requestRender();
            }
        }
    }
    
    
    public void postToDb(Runnable runnable) {
        dbHandler.post(runnable);
    }

    
}
