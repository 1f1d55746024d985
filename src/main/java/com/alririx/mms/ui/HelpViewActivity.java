/*
 * Shows a help bubble made of the first image and text views of its layout, each with its own
 * entry animation. A touch starts one fade-out shared by both views. Its start callback sets a
 * flag so later touches only log, and its end callback finishes the activity.
 */
package com.alririx.mms.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririx.mms.UmengBaseActivity;
import com.umeng.fb.R;

/**
 * Shows an animated help bubble that closes when the screen is touched.
 */
public class HelpViewActivity extends UmengBaseActivity {
    
    TextView txtcontent = null;
    ImageView helpImage = null;
    String packageName;
    Animation myAnimation_scale;
    /**
     * Set when the fade-out actually starts, and checked by onTouchEvent.
     */
    boolean animationStarted = false;
    int num;
    String TAG = "HelpActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        packageName = getPackageName();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mms_help_view_activity);
        
        // Uses the first bubble pair, leaving visibility as the layout defines it.
        txtcontent = (TextView)findViewById(R.id.mms_helptxtview01);
        helpImage = (ImageView)findViewById(R.id.mms_helpImageView01);
        
        setStartAnimation(3);
    }
    
    protected void setStartAnimation(int num) {
        this.num = num;
        myAnimation_scale = AnimationUtils.loadAnimation(this, R.anim.help_bubble_image3);
        helpImage.startAnimation(myAnimation_scale);

        myAnimation_scale = AnimationUtils.loadAnimation(this, R.anim.help_bubble_text3);
        txtcontent.startAnimation(myAnimation_scale);
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are always consumed; a close is requested only before the fade-out has started.
        if (!animationStarted){
            setCloseAnimation();
        }
        Log.i(TAG,"HelpView is finished");
        return true;
    }
    
    protected void setCloseAnimation(){
        // Both views share this one animation instance, so its listener fires once for the pair
        // and ends the activity.
        Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.close_bubble3);
        helpImage.startAnimation(fadeout);
        txtcontent.startAnimation(fadeout);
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
