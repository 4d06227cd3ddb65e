/*
 * Callback a slide switch fires with its settled on or off state.
 */
package com.melranor;

/**监听开关变换事件*/
public interface SwitchChangeListener {
    public void onSwitchChanged(boolean checked);	
}
