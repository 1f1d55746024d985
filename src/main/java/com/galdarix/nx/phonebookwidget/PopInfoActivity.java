/*
 * Shows the text from the "infoText" extra set by popupInfo, and closes when the alreadyknow view
 * is tapped.
 */
package com.galdarix.nx.phonebookwidget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alririx.launcher3.UmengBaseActivity;
import com.umeng.fb.R;

public class PopInfoActivity extends UmengBaseActivity implements View.OnClickListener{
	private TextView tvtext;
	private TextView tvKnow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate but before setContentView, so the inflated layout uses the
		// Transparent style.
		setTheme(R.style.Transparent);
		setContentView(R.layout.popinfolayout);
		
		final String infotext = getIntent().getStringExtra("infoText");
		tvtext = (TextView)findViewById(R.id.popinfotext);
		tvtext.setText(infotext);
		tvKnow = (TextView)findViewById(R.id.alreadyknow);
		tvKnow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		PopInfoActivity.this.finish();
	}

}
