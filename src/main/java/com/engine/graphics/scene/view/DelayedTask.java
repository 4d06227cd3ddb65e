/*
 * Fires after the delay from WidgetManager.postDelayed, drops its map entry and queues the wrapped
 * runnable through post.
 */
package com.engine.graphics.scene.view;

class DelayedTask implements Runnable {
    final WidgetManager owner;
    final Runnable task;


    DelayedTask(WidgetManager owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        this.owner.delayedTasks.remove(this.task);
        this.owner.post(this.task);
    }
}
