package com.telmenex.lordshellnotification.alarm;

import c.i.b.h_2;

/**
 * All behaviour comes from the h_2 base class.
 */
public final class LaunchAlarmService extends h_2 {
}
