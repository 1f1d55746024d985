package com.alririx.launcher3;

/**
 * Receives a callback when an {@link Alarm} goes off.
 */
interface OnAlarmListener {
    /**
     * The fired alarm is passed in, so one listener can serve several alarms.
     */
    public void onAlarm(Alarm alarm);
}
