/*
 * Adapter for the emergency contact edit list, with one row per name passed to setContactsName.
 * Each row reads the owning SOSEmergencyContact's mode when it is bound. Add mode shows an update
 * icon. Otherwise the row shows a delete checkbox, ticked when that contact's id status is "-1".
 */
package com.alririx.settings.sos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.R;

public class SOSEditListAdapter extends BaseAdapter
{
	private SOSEmergencyContact mContext;
	private LayoutInflater mLayoutInflater;
	private Bundle mBundle;
	private String[] mContactsName;
	public SOSEditListAdapter(SOSEmergencyContact context, Bundle savedInstanceState, LayoutInflater layoutInflater)
	{
		mContext = context;
		mBundle = savedInstanceState;
		mLayoutInflater = layoutInflater;
	}
	@Override
	public int getCount() 
	{
		// Reports zero rows until setContactsName is called, so getView is not asked for rows
		// before names exist.
		return mContactsName != null ? mContactsName.length : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View items_layout = null;
		if(mContactsName != null && mContactsName.length > 0)
		{
			ViewHolder holder;

			// Inflates a row only when there is no recycled view, and caches its child views in a
			// ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.sos_list_edit_contact, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.contactTV);
				holder.cbItemDelete = (CheckBox) convertView.findViewById(R.id.ItemDeleteCB);
				holder.ivItemUpdate = (ImageView) convertView.findViewById(R.id.ItemUpdateIV);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(mContactsName[position]);
			// Visibility and the check state are set on every bind, because a recycled row keeps
			// whatever state its earlier position left behind.
			if(mContext.getAddMode() == true)
			{
				holder.cbItemDelete.setVisibility(View.GONE);
				holder.ivItemUpdate.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.cbItemDelete.setVisibility(View.VISIBLE);
				holder.ivItemUpdate.setVisibility(View.GONE);
				// getContactsIdStatus() must have an entry for every position shown in delete
				// mode.
				if(mContext.getContactsIdStatus()[position].equals("-1"))
					holder.cbItemDelete.setChecked(true);
				else
					holder.cbItemDelete.setChecked(false);
			}
			items_layout = convertView;
		}		
		return items_layout;
	}
	/**
	 * The new names appear only after the list is told that the data changed.
	 */
	public void setContactsName(String[] contactsName)
	{
		mContactsName = contactsName;
	}

	private final class ViewHolder {
		TextView tvName;
		CheckBox cbItemDelete;
		ImageView ivItemUpdate;
	}
}
