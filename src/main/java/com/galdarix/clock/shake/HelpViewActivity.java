/*
 * Shows a help bubble, made of an image and a text, that animates in when the activity opens. On
 * the first touch the bubble animates out, and the activity finishes when that animation ends.
 * Views and animations are looked up by resource name at runtime, using the package name captured
 * in onCreate.
 */
package com.galdarix.clock.shake;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.clock.UmengBaseActivity;
import com.umeng.fb.R;

public class HelpViewActivity extends UmengBaseActivity {

	int num;
	TextView txtcontent = null;
	ImageView helpImage = null;
	Animation myAnimation_scale;
	boolean animationStarted = false;
	String TAG = "HelpActivity";
    String packageName;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before setContentView and setStartAnimation, which rely on packageName for their
		// getIdentifier lookups.
		packageName = getPackageName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_view_activity);
		setStartAnimation(1);
		Log.i("WJD","packageName------>"+packageName);
	}
	 
	

	protected void setStartAnimation(int num) {		
		this.num = num;
		txtcontent = (TextView)findViewById(this.getResources().getIdentifier("helptxtview03", "id", packageName));
		helpImage = (ImageView)findViewById(this.getResources().getIdentifier("helpImageView03", "id", packageName));
		// Load the animation from xml file
		myAnimation_scale = AnimationUtils.loadAnimation(this, this.getResources().getIdentifier( "help_bubble_image3", "anim", packageName));
		helpImage.startAnimation(myAnimation_scale);		
		// The field is reused for the text animation; the image animation has already started and
		// keeps running.
		myAnimation_scale = AnimationUtils.loadAnimation(this, this.getResources().getIdentifier( "help_bubble_text3", "anim", packageName));
		// start animation on the text view
		txtcontent.startAnimation(myAnimation_scale);

	}


	/**
	 * Every touch is consumed. The close animation is started only while animationStarted is still
	 * false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!animationStarted)
			setCloseAnimation();
		Log.i(TAG,"HelpView is finished");
		return true;
	}

	protected void setCloseAnimation() {
		helpImage = (ImageView)findViewById(this.getResources().getIdentifier("helpImageView03", "id", packageName));
		txtcontent = (TextView)findViewById(this.getResources().getIdentifier("helptxtview03", "id", packageName));
		Animation closeAnimation = null;
		closeAnimation = AnimationUtils.loadAnimation(this, this.getResources().getIdentifier( "close_bubble3", "anim", packageName));
		// A single animation instance drives both views, so its one listener covers both of them.
		helpImage.startAnimation(closeAnimation);
		txtcontent.startAnimation(closeAnimation);
		closeAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// Set once the close animation begins, so later touches don't start it again.
				animationStarted = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}
}
