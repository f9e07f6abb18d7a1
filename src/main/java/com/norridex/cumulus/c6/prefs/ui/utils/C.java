/*
 * Declares a one-method interface that maps an int index to an int.
 */
package com.norridex.cumulus.c6.prefs.ui.utils;

public interface C {
    int get(int index);
}
