/*
 * Switch preference that restyles its row on each bind: a bold 32 sp title that may wrap onto
 * several lines, with padding and summary styling set by whether a summary is present.
 */
package com.alririx.settings;

import android.content.Context;
import android.graphics.Color;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class HaierStatusSwitchPreference extends SwitchPreference {
    public HaierStatusSwitchPreference(Context context) {
        super(context);
    }

    public HaierStatusSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HaierStatusSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // ui change
        TextView tv = (TextView) view.findViewById(android.R.id.title);
        tv.setTextSize(32.f);
        // Allows a long title to wrap onto more lines instead of staying on one line at the larger
        // text size.
        tv.setSingleLine(false);
        tv.getPaint().setFakeBoldText(true);
        tv.setPadding(0, 34, 0, 0);
        tv = (TextView) view.findViewById(android.R.id.summary);
        // An empty or missing summary gives the title 34 pixels of padding above and below.
        // Otherwise the title's top padding drops to 20, and the summary gets 20 pixels below,
        // grey 153,153,153, bold text and a 20 sp size.
        if (tv.getText() == null || TextUtils.isEmpty(tv.getText())) {
            TextView t = (TextView) view.findViewById(android.R.id.title);
            t.setPadding(0, 34, 0, 34);
        }else{
            TextView t = (TextView) view.findViewById(android.R.id.title);
            t.setPadding(0, 20, 0, 0);
            tv.setPadding(0,0,0,20);
            tv.getPaint().setFakeBoldText(true);
            tv.setTextColor(Color.rgb(153, 153, 153));
            tv.setTextSize(20.f);
        }
    }
}
