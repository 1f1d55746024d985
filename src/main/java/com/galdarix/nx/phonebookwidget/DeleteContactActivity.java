/*
 * Reads the contact id once in onCreate and, on OK, sends it unchanged as the string "ContactInfo"
 * extra of a broadcast addressed explicitly to PhoneBookWidgetProvider.
 */
package com.galdarix.nx.phonebookwidget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alririx.launcher3.UmengBaseActivity;
import com.umeng.fb.R;

/**
 * Delete confirmation screen. OK asks PhoneBookWidgetProvider to take the contact "delContactId"
 * off the desk; either button closes the screen.
 */
public class DeleteContactActivity extends UmengBaseActivity implements View.OnClickListener {

	private String idToDel;
	private TextView mOk,mCancel;
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.deleteconfirm);
		
		idToDel=getIntent().getStringExtra("delContactId");
		mOk=(TextView)findViewById(R.id.action_ok);
		mCancel=(TextView)findViewById(R.id.action_cancel);
		
       mOk.setOnClickListener(this);
       mCancel.setOnClickListener(this);     
       
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(this, PhoneBookWidgetProvider.class);              
		// The data URI is the intent's own intent: form, taken before the action and extra are
		// added, so it encodes only the target component.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		
		if(v == mOk){
			intent.setAction("com.galdarix.nx.PhoneBookWidget.RemoveContactFromDesk");
			intent.putExtra("ContactInfo", idToDel);
			sendBroadcast(intent);		
		}else if(v == mCancel){
			
		}	
		finish();
	}
}
