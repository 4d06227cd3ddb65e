/*
 * Holds a task to add to or remove from WidgetManager's task list once processTasks stops
 * iterating it.
 */
package com.engine.graphics.scene.view;

import com.engine.graphics.model.Task;

class QueueEntry {
    final WidgetManager owner;
    public boolean add;
    public Task task;


    public QueueEntry(WidgetManager owner, Task task, boolean add) {
        this.owner = owner;
        this.task = task;
        this.add = add;
    }
}
