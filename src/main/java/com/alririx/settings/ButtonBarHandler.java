/*
 * Lets a screen expose an optional next button and say whether it has one.
 */
package com.alririx.settings;

import android.widget.Button;

public interface ButtonBarHandler {
    Button getNextButton();
    boolean hasNextButton();
}
