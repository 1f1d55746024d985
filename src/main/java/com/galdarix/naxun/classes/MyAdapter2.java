/*
 * Read-only cursor adapter that shows one contact name per row from column 0, substituting the
 * no_name string for null or empty names. Unlike MyAdapter it keeps no selection state and always
 * inflates the same row layout.
 */
package com.galdarix.naxun.classes;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.umeng.fb.R;

public class MyAdapter2 extends CursorAdapter
{
	private Context mContext;
	private Cursor cursor;
	private LayoutInflater mInflater;

	public MyAdapter2(Context context, Cursor c, int flags)
	{
		super(context, c, flags);
		mContext = context;
		cursor = c;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		if (cursor != null)
		{
			String name = cursor.getString(0);// 0 for nameIndex
			TextView tv = (TextView) view.findViewById(R.id.contact_name);
			if (name == null || name.equals(""))
			{
				// name is Empty,display "NoName"
				tv.setText(mContext.getResources().getString(R.string.no_name));
			}
			else
			{
				tv.setText(name);
			}
		}
	}

	@Override
	public void changeCursor(Cursor cur)
	{
		super.changeCursor(cur);
		cursor = cur;
		if (cursor != null)
		{
			// Only rewinds the new cursor; CursorAdapter moves the cursor to each row's position
			// before binding, so nothing depends on this.
			cursor.moveToFirst();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		Log.i("CYP", "Adapter create a new view");
		View item = mInflater.inflate(R.layout.list_items, parent, false);
		return item;
	}

}
