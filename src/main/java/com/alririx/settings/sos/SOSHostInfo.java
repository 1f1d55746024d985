/*
 * Edits the host's name, phone and address, kept in the private "host_info" preferences.
 * onCreateView fills the three fields from storage, and the single button, labeled as done, writes
 * all three back and closes the screen.
 */
package com.alririx.settings.sos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alririx.settings.SettingsPreferenceFragment;
import com.umeng.fb.R;

public class SOSHostInfo extends SettingsPreferenceFragment implements View.OnClickListener{
	private static final String TAG="SOSHostInfo";	
	private EditText mNameET;
	private EditText mAddressET;
	private EditText mPhoneET;
	private SharedPreferences mPreferences;
	private Button mSaveBT;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		final View view = inflater.inflate(R.layout.sos_hostinfo, container, false);	
		// Opened here because loadHostInfo, called at the end of this method, reads from it.
		mPreferences = context.getSharedPreferences("host_info",
				Context.MODE_PRIVATE);
		mSaveBT = (Button)view.findViewById(R.id.sk_operate);
		mSaveBT.setText(R.string.sos_over);
		mNameET = (EditText)view.findViewById(R.id.nameET);
		mAddressET = (EditText)view.findViewById(R.id.addressET);
		mPhoneET = (EditText)view.findViewById(R.id.phoneET);
		mSaveBT.setOnClickListener(this);
		loadHostInfo();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sk_operate:
			saveHostInfo();
			// Saving runs first so the values are committed before the screen closes.
			finish();
			break;
		default:
			break;
		}
	}

	private void saveHostInfo(){
		SharedPreferences.Editor ed = mPreferences.edit();
		String strName=mNameET.getText().toString();
		if (null!=strName){
			ed.putString("host_name", strName);
		}
		String strPhone = mPhoneET.getText().toString();	
		if (null!=strPhone){
			ed.putString("host_phone", strPhone);
		}
		String strAddress=mAddressET.getText().toString();
		if (null!=strAddress){
			ed.putString("host_address", strAddress);
		}
		// commit writes synchronously, so the values are stored before finish runs; cleared fields
		// are saved as empty strings.
		ed.commit();
	}
	
	private void loadHostInfo(){
		// Missing keys load as empty strings, so a first visit shows blank fields.
		mNameET.setText(mPreferences.getString("host_name", ""));
		mPhoneET.setText(mPreferences.getString("host_phone", ""));
		mAddressET.setText(mPreferences.getString("host_address", ""));
	}
}
