/*
 * Turns dial drags into the clock's hour and minute, and swaps the labels while a drag is in
 * progress.
 */
package com.melranor;

import com.gfx.util.Log;

class AlarmClockTimeListener implements DialSliderListener  {
    final AlarmClock clock;

    AlarmClockTimeListener(AlarmClock clock) {
        this.clock = clock;
    }

    @Override public void onPositionChanged(float location) {
        // The dial value is read as minutes and split into hour and minute, so 450 gives 7:30, or
        // 19:30 when isPm is set.
        int minute = clock.fromAngle(location);
        clock.hour = minute / 60;
        if (clock.isPm) {
            clock.hour += 12;
        }
        clock.minute = minute % 60;
        Log.debug("change:" + clock.hour + ":" + clock.minute);
        clock.updateTimeText();
    }

    @Override public void onStateChanged(boolean changing) {
        if (changing) {
            clock.showAmPmLabels();
        } else {
            clock.showOffLabels();
        }
    }
}
