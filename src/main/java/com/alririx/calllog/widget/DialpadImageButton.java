/*
 * An ImageButton for a dial-pad key that adds nothing to its parent class but its own type.
 */
package com.alririx.calllog.widget;

import android.content.Context;
import android.widget.ImageButton;

/** A key of the dial pad; ButtonGridLayout creates and places twelve of them. */
public class DialpadImageButton extends ImageButton {

	public DialpadImageButton(Context context) {
		super(context);
	}
}
