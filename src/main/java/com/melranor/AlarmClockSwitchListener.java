/*
 * Routes the slide switch's state to the AlarmClock: while showingAmPm is set it picks AM or PM
 * and refreshes the time text, otherwise it saves the alarm as on or off.
 */
package com.melranor;

import com.gfx.util.Log;

class AlarmClockSwitchListener implements SwitchChangeListener {
    final AlarmClock clock;

    AlarmClockSwitchListener(AlarmClock clock) {
        this.clock = clock;
    }

    @Override public void onSwitchChanged(boolean enabled) {
        Log.debug("SilderSwitch:" + enabled);
        if(clock.showingAmPm){
            clock.setIsPm(enabled);
            clock.updateTimeText();
        }else{
            clock.saveAlarm(enabled);
        }
    }
}
