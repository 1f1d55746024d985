/*
 * Cursor-backed adapter for contact names that keeps one Boolean tick flag per row. changeCursor
 * rebuilds the flags to the new row count, bindView copies a row's flag into a RadioButton or
 * CheckBox by cursor position, and updateList and selectAll change flags that show once the list
 * rebinds. setChoiceMode picks the layout newView inflates.
 */
package com.galdarix.naxun.classes;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.fb.R;

import java.util.ArrayList;

public class MyAdapter extends CursorAdapter
{

	private Context mContext;
	private Cursor cursor;
	private LayoutInflater mInflater;
	/**
	 * The default is the radio-button layout, the same one setChoiceMode(0) selects.
	 */
	private int resID = R.layout.list_items3;
	private ArrayList<Boolean> list;

	public MyAdapter(Context context, Cursor c, int flags)
	{
		super(context, c, flags);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		list = new ArrayList<Boolean>();
		cursor = c;

	}

	@Override
	public void changeCursor(Cursor cur)
	{
		super.changeCursor(cur);
		cursor = cur;
		// Flags start afresh, one unticked flag per row of the new cursor; the screens clear
		// their chosen contacts with them.
		list.clear();
		if (cursor != null)
		{
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++)
			{
				list.add(false);
			}
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		if (cursor != null)
		{
			// Column 0 must hold the display name; a null or empty name shows the no_name string
			// instead.
			String name = cursor.getString(0);// 0 for nameIndex
			TextView tv = (TextView) view.findViewById(R.id.contact_name);
			Log.i(" CYP", "Adapter bind a view,name=" + name + ",is radiobutton mode " + (resID == R.layout.list_items3 ? true : false));
			if (name == null || name.equals(""))
			{
				// name is Empty,display "NoName"
				tv.setText(mContext.getResources().getString(R.string.no_name));
			}
			else
			{
				tv.setText(name);
			}
			if (resID == R.layout.list_items2)
			{
				CheckBox cb = (CheckBox) view.findViewById(R.id.check_box);
				// Flags are indexed by cursor row, so they must have been sized by changeCursor
				// for this cursor before binding.
				cb.setChecked(list.get(cursor.getPosition()));
			}
			else if (resID == R.layout.list_items3)
			{
				Log.i(" CYP", "inflate a radiobutton");
				RadioButton rb = (RadioButton) view.findViewById(R.id.radioButton);
				rb.setChecked(list.get(cursor.getPosition()));
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		Log.i(" CYP", "Adapter create a new view");
		View item = mInflater.inflate(resID, parent, false);
		return item;

	}

	public void updateList(int pos, boolean isCheck)
	{
		Log.i(" CYP", "list update at " + pos + ",check state is " + isCheck);
		// pos must be below the row count of the cursor last given to changeCursor; set never
		// grows the list.
		list.set(pos, isCheck);
	}

	public void selectAll(boolean isSelect)
	{
		for (int i = 0; i < list.size(); i++)
		{
			list.set(i, isSelect);
		}
	}

	public void setChoiceMode(int mode)
	{
		// Mode 0 means radio rows; any other value, such as 1, means checkbox rows.
		if (mode == 0)
		{
			resID = R.layout.list_items3;
		}
		else
		{
			resID = R.layout.list_items2;
		}
	}
}
