/*
 * Shows a confirmation screen for calling the number given in the "callOutNumber" extra. OK starts
 * an ACTION_CALL intent with a tel: URI built from that number, which places the call straight
 * away and needs the CALL_PHONE permission. Cancel sends nothing, and either button then closes
 * the screen.
 */
package com.galdarix.nx.phonebookwidget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alririx.launcher3.UmengBaseActivity;
import com.umeng.fb.R;

public class CallOutActivity extends UmengBaseActivity implements View.OnClickListener{

	private String numberToCall;
	private TextView mOk,mCancel;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.call_out_confirm);
		numberToCall=getIntent().getStringExtra("callOutNumber");
		mOk=(TextView)findViewById(R.id.action_ok);
		mCancel=(TextView)findViewById(R.id.action_cancel);
		
       mOk.setOnClickListener(this);
       mCancel.setOnClickListener(this);     
	}
	
	@Override
	public void onClick(View v) {
		if(v==mOk){

			Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+numberToCall));
			startActivity(dialIntent);	
			
		}else if(v==mCancel){
		}	
		finish();
	}
}
