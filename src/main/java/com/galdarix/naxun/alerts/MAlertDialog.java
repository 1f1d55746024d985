/*
 * Confirmation dialog with a title and one or two buttons, chosen by the constructor's count. A
 * button click dismisses the dialog, then hands the clicked view to the caller's listener.
 */
package com.galdarix.naxun.alerts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.fb.R;

public class MAlertDialog extends Dialog implements android.view.View.OnClickListener
{
	private Button left;

	private Button right;

	private TextView title;

	private int buttons;

	private DialogClickListener mDialogClickListener;

	public interface DialogClickListener
	{
		void onClick(View v);
	}

	public MAlertDialog(Context context, int buttons, DialogClickListener mClickListener)
	{
		super(context, R.style.Transparent);
		this.mDialogClickListener = mClickListener;
		// 设置是否按返回键可以取消
		setCancelable(true);
		this.buttons = buttons;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Exactly 2 picks the two-button layout; any other count gives one button and leaves right
		// null.
		if (this.buttons == 2)
		{
			setContentView(R.layout.alert_dialog);
			title = (TextView) super.findViewById(R.id.alert_dialog_title);
			left = (Button) super.findViewById(R.id.alert_dialog_left_button);
			right = (Button) super.findViewById(R.id.alert_dialog_right_button);
			left.setOnClickListener(this);
			right.setOnClickListener(this);
		}
		else
		{
			setContentView(R.layout.alert_dialog2);
			title = (TextView) super.findViewById(R.id.alert_dialog_title);
			left = (Button) super.findViewById(R.id.alert_dialog_left_button);
			left.setOnClickListener(this);
		}
	}

	
	@Override
	public void onClick(View v)
	{
		// Dismissing first means the listener need not close the dialog; it tells buttons apart by
		// v.getId().
		dismiss();
		this.mDialogClickListener.onClick(v);
	}
	
	/**
	 * @return the left
	 */
	public Button getLeftButton()
	{
		// Views are found only in onCreate, so the getters return null until the dialog is
		// created, e.g. by show().
		return left;
	}

	/**
	 * @return the right
	 */
	public Button getRightButton()
	{
		return right;
	}
	
	
	

	public TextView getTitle()
	{
		return title;
	}

}
