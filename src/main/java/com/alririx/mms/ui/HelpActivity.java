/*
 * Displays the second help bubble pair of a shared layout, with its image and text playing
 * separate entry animations, and waits for a touch. The first touch starts one fade-out on both
 * views. Its start callback raises a flag that stops later touches from starting it again, and its
 * end callback finishes the activity.
 */
package com.alririx.mms.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririx.mms.UmengBaseActivity;
import com.umeng.fb.R;

/**
 * Shows an animated help bubble that closes when the screen is touched.
 */
public class HelpActivity extends UmengBaseActivity {
    
    TextView txtContentEdit = null;
    ImageView helpImageEdit = null;
    
    TextView txtcontentComeIntoDetail = null;
    ImageView helpImageComeIntoDetail = null;

    String packageName;
    Animation myAnimation_scale;
    /**
     * Raised only from the fade-out's start callback, not at the moment the fade-out is requested.
     */
    boolean animationStarted = false;
    int num;
    String TAG = "HelpActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mms_help_view_activity);
        packageName = getPackageName();
        
        txtContentEdit = (TextView)findViewById(R.id.mms_helptxtview01);
        helpImageEdit = (ImageView)findViewById(R.id.mms_helpImageView01);
        
        txtcontentComeIntoDetail = (TextView)findViewById(R.id.mms_helptxtview02);
        helpImageComeIntoDetail = (ImageView)findViewById(R.id.mms_helpImageView02);
        
        // The layout holds two bubble pairs; this screen hides the first pair and shows the
        // second.
        txtContentEdit.setVisibility(View.GONE);
        helpImageEdit.setVisibility(View.GONE);
        
        txtcontentComeIntoDetail.setVisibility(View.VISIBLE);
        helpImageComeIntoDetail.setVisibility(View.VISIBLE);
        
        setStartAnimation(3);
    }
    
    protected void setStartAnimation(int num) {
        this.num = num;
        // Image and text get different animations; the field keeps only the last one loaded.
        myAnimation_scale = AnimationUtils.loadAnimation(this, R.anim.help_bubble_image3);
        helpImageComeIntoDetail.startAnimation(myAnimation_scale);

        myAnimation_scale = AnimationUtils.loadAnimation(this, R.anim.help_bubble_text3);
        txtcontentComeIntoDetail.startAnimation(myAnimation_scale);
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed by returning true, whether or not a fade-out begins.
        if (!animationStarted){
            setCloseAnimation();
        }
        Log.i(TAG,"HelpView is finished");
        return true;
    }
    
    protected void setCloseAnimation() {
        // The same Animation object runs on both views, so one listener covers both and finish is
        // reached from its end callback.
        Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.close_bubble5);
        helpImageComeIntoDetail.startAnimation(fadeout);
        txtcontentComeIntoDetail.startAnimation(fadeout);
        fadeout.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationStart(Animation animation) {
                  animationStarted = true;
            }
        });
    }
}
