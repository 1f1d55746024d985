/*
 * Preference row that restyles its title and summary on each bind: a larger bold title, with
 * padding chosen by whether summary text is present.
 */
package com.alririx.settings;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class HaierPreference extends Preference {
    public HaierPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HaierPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // ui change
        TextView tv = (TextView) view.findViewById(android.R.id.title);
        tv.setTextSize(32.f);
        tv.getPaint().setFakeBoldText(true);
        tv.setPadding(0, 34, 0, 0);
        tv = (TextView) view.findViewById(android.R.id.summary);
        // With no summary, the title gets 34 pixels above and below. With a summary, the title's
        // top padding of 34 set above is replaced by 20, and the summary gets 20 pixels below,
        // grey 153,153,153, bold text and a 20 sp size.
        if (tv.getText() == null || TextUtils.isEmpty(tv.getText())) {
            TextView t = (TextView) view.findViewById(android.R.id.title);
            t.setPadding(0, 34, 0, 34);
        } else {
            TextView t = (TextView) view.findViewById(android.R.id.title);
            t.setPadding(0, 20, 0, 0);
            tv.setPadding(0, 0, 0, 20);
            tv.getPaint().setFakeBoldText(true);
            tv.setTextColor(Color.rgb(153, 153, 153));
            tv.setTextSize(20.f);
        }

    }
}
