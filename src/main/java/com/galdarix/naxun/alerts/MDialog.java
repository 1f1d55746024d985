/*
 * A full-width dialog at the bottom of the screen that dims what is behind it. It shows the first
 * buttons count of the four buttons in the dialog layout and hides the rest along with their
 * dividers. Each click first dismisses the dialog, then hands the clicked Button to the listener,
 * which tells buttons apart by comparing with getButton1 to getButton4.
 */
package com.galdarix.naxun.alerts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.umeng.fb.R;

/**
 * Bottom dialog with 2 to 4 stacked buttons; any button click dismisses it and passes the clicked
 * view to the listener. The last button shown is the cancel button.
 */
public class MDialog extends Dialog implements View.OnClickListener
{
	public interface mDialogListener
	{
		void onClick(View v);
	}

	private final int buttons;
	private final mDialogListener mListener;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private View line1;

	public MDialog(Context context, int buttons, mDialogListener listener)
	{
		super(context, R.style.Transparent);
		this.buttons = buttons;
		this.mListener = listener;
		// The back key cancels the dialog without calling the listener.
		setCancelable(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		Button[] all = {button1, button2, button3, button4};
		for (int i = 0; i < all.length; i++)
		{
			all[i].setOnClickListener(this);
			// For example, buttons 2 hides button3 and button4; with 0 all four are hidden, and
			// with 4 or more none are.
			if (i >= buttons)
			{
				all[i].setVisibility(View.GONE);
				lineAbove(all[i]).setVisibility(View.GONE);
			}
		}
		// Found after the loop; when buttons is below 2, this divider is already hidden.
		line1 = lineAbove(button2);
	}

	/** The divider drawn right above a button. */
	private static View lineAbove(View button)
	{
		ViewGroup parent = (ViewGroup) button.getParent();
		// Relies on each button having its divider as the sibling just before it in the same
		// parent.
		return parent.getChildAt(parent.indexOfChild(button) - 1);
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
		mListener.onClick(v);
	}

	public Button getButton1()
	{
		return button1;
	}

	public Button getButton2()
	{
		return button2;
	}

	public Button getButton3()
	{
		return button3;
	}

	public Button getButton4()
	{
		return button4;
	}

	/** The divider between the first and the second button. */
	public View getLine1()
	{
		return line1;
	}
}
