/*
 * Shows an about screen with the app's version name and closes when the acknowledgement area is
 * tapped.
 */
package com.alririx.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.R;

public class AboutActivity extends Activity {

	private TextView aboutVersionName;
	private RelativeLayout aboutIKnowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		aboutIKnowView = (RelativeLayout) findViewById(R.id.about_i_know_view);
		aboutVersionName = (TextView) findViewById(R.id.about_version_name);
		aboutVersionName.setText(getVersion());
		// Tapping the area only finishes this activity, which returns to whatever screen launched
		// it.
		aboutIKnowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AboutActivity.this.finish();
			}

		});
	}

	// 当前版本信息
	public String getVersion() {
		// Puts a localized label in front of the versionName from the package manager; any
		// exception, such as the package not being found, returns the unknown-version string
		// instead.
		String version = "";
		try {
			PackageManager manager = AboutActivity.this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			return getString(R.string.user_about_version_name) + version;
		} catch (Exception e) {
			e.printStackTrace();
			return getString(R.string.user_about_version_unknown);
		}
	}

}
