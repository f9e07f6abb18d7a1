/*
 * Makes GregorianCalendar a C; its inherited Calendar.get(int) implements C's method.
 */
package com.norridex.cumulus.c6.prefs.ui.utils;

import java.util.GregorianCalendar;

public class CI extends GregorianCalendar implements C {
}
