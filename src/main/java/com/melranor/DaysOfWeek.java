package com.melranor;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Bit i stands for CALENDAR_DAYS[i]: bit 0 is Monday, bit 6 Sunday, so 0x7f is every day.
 */
public final class DaysOfWeek {

    // Bitmask of all repeating days
    private int days;
    
    private static int[] CALENDAR_DAYS = new int[] {
        Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, 
        Calendar.THURSDAY, Calendar.FRIDAY,
        Calendar.SATURDAY, Calendar.SUNDAY};

    DaysOfWeek(int days) {
        this.days = days;
    }
    
    private boolean isSet(int day) {
        return ((days & (1 << day)) > 0);
    }

    public int getDays() {
        return days;
    }
    
    /**
     * Returns days of week encoded in an array of booleans.
     * 
     * @return array of booleans. Monday is 0.
     */
    public boolean[] toBooleanArray() {
        boolean[] ret = new boolean[7];
        for (int i = 0; i < 7; i++) {
            ret[i] = isSet(i);
        }
        return ret;
    }
    
    public boolean isRepeating() {
        return days != 0;
    }

    /** 
     * Returns number of days from today until next alarm.
     * 
     * @param c must be set to today
     */    
    public int nextAlarmDay(Calendar c) {
        if (days == 0) return -1;

        // Stays 7 when no day of the week is set.
        int dayCount = 7;

        // DAY_OF_WEEK runs Sunday=1 to Saturday=7; +5 mod 7 maps Monday (2) to 0 and Sunday (1) to
        // 6.
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;

        // Returns 0 when today's bit is set, whether or not today's alarm time has passed.
        for (int i = 0; i < 7; i++) {
            if (isSet((today + i) % 7)) {
                dayCount = i;
                break;
            }
        }
        return dayCount;
    }

    public String getDisplayText(Context context, boolean showNever) {
        StringBuilder ret = new StringBuilder();

        // no days
        if (days == 0) {
            return showNever ? 
                    context.getText(R.string.never).toString() : "";
        }

        // every day
        if (days == 0x7f) {
            return context.getText(R.string.every_day).toString();
        }

        // count selected days
        int dayCount = 0, days = this.days;
        // The local days shadows the field so counting set bits leaves the mask intact.
        while (days > 0) {
            if ((days & 1) == 1) dayCount++;
            days >>= 1;
        }

        // short or long form?
        DateFormatSymbols dfs = new DateFormatSymbols();
        // Several days use short names, a single day the full name.
        String[] dayList = (dayCount > 1) ? 
                dfs.getShortWeekdays() : dfs.getWeekdays();

        // selected days
        for (int i = 0; i < 7; i++) {
            if ((this.days & (1 << i)) != 0) {
                ret.append(dayList[CALENDAR_DAYS[i]]);
                // The separator goes after every selected day but the last, where dayCount reaches
                // 0.
                dayCount -= 1;
                if (dayCount > 0) ret.append(
                        context.getText(R.string.day_concat));
            }
        }
        return ret.toString();
    }

    public void set(DaysOfWeek dow) {
        days = dow.days;
    }
    
    /**
     * day is a bit index 0 to 6 with Monday 0, not a Calendar constant.
     */
    public void set(int day, boolean set) {
        if (set) {
            days |= (1 << day);
        } else {
            days &= ~(1 << day);
        }
    }
}
