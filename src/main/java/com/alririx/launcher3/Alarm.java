package com.alririx.launcher3;

/**
 * The launcher's alarm, the type that OnAlarmListener is called back with.
 */
public class Alarm {
}
