/*
 * Callbacks a dial slider sends when its position changes and when its drag state changes.
 */
package com.melranor;

public interface DialSliderListener {
    /**拖动改变位置时回调*/
    public void onPositionChanged(float location);
    public void onStateChanged(boolean checked);
}
