/*
 * Builds the header list from settings_headers and draws it with its own adapter, so a header that
 * carries a switch key shows a checkbox whose state comes from shared preferences. Clicking such a
 * header flips the stored value and redraws the list. Other headers open their fragment, and every
 * fragment intent is sent to SubSettings instead. onBuildHeaders must run before setListAdapter,
 * because the adapter is built from the list it saved.
 */
package com.alririx.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.umeng.fb.R;

import java.util.List;

/**
 * The settings screen: the headers of settings_headers. A header with the extra "key" is a switch
 * for that YiYueSettings value, kept as the string "true" or "false". Pages open in SubSettings.
 */
public class Settings extends HaierPreferenceActivity {
	private static final String SWITCH_KEY = "key";
	private List<Header> mHeaders;

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.settings_headers, target);
		mHeaders = target;
	}

	@Override
	public void setListAdapter(ListAdapter adapter) {
		// With no saved header list, the given adapter is passed through unchanged.
		if (adapter != null && mHeaders != null) {
			// Resource id 0 is never used, because getView inflates the switch item layout itself
			// or reuses convertView.
			adapter = new ArrayAdapter<Header>(this, 0, mHeaders) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					Header header = getItem(position);
					View view = convertView != null ? convertView : getLayoutInflater().inflate(
							R.layout.preference_header_switch_item, parent, false);
					((TextView) view.findViewById(android.R.id.title)).setText(header.getTitle(getResources()));
					CharSequence summary = header.getSummary(getResources());
					TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
					summaryView.setText(summary);
					// An empty summary collapses its view, so the title takes the whole row.
					summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
					String key = switchKey(header);
					CompoundButton switchView = (CompoundButton) view.findViewById(android.R.id.checkbox);
					switchView.setVisibility(key == null ? View.GONE : View.VISIBLE);
					switchView.setChecked(key != null && isOn(key));
					return view;
				}
			};
		}
		super.setListAdapter(adapter);
	}

	@Override
	public void onHeaderClick(Header header, int position) {
		String key = switchKey(header);
		if (key != null) {
			// Writes the opposite of the current value as "true" or "false". commit writes
			// synchronously before the adapter is told to redraw the switch.
			prefs().edit().putString(key, String.valueOf(!isOn(key))).commit();
			((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
		} else if (header.fragment != null) {
			startWithFragment(header.fragment, null, null, 0, header.titleRes, 0);
		} else {
			super.onHeaderClick(header, position);
		}
	}

	@Override
	public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
		startWithFragment(pref.getFragment(), pref.getExtras(), null, 0, pref.getTitleRes(), 0);
		return true;
	}

	@Override
	public Intent onBuildStartFragmentIntent(String fragmentName, Bundle args, int titleRes, int shortTitleRes) {
		Intent intent = super.onBuildStartFragmentIntent(fragmentName, args, titleRes, shortTitleRes);
		// Every fragment started from this screen, whether from a header or from a preference,
		// opens in SubSettings.
		intent.setClass(this, SubSettings.class);
		return intent;
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return fragmentName.startsWith("com.alririx.settings.");
	}

	private static String switchKey(Header header) {
		return header.fragmentArguments == null ? null : header.fragmentArguments.getString(SWITCH_KEY);
	}

	private boolean isOn(String key) {
		// A missing key reads as "false", and any text other than "true" (ignoring case) also
		// counts as off.
		return Boolean.parseBoolean(prefs().getString(key, "false"));
	}

	private SharedPreferences prefs() {
		return getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS);
	}
}
