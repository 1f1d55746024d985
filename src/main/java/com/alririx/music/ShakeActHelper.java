/*
 * Shows a help screen whose image and text bubbles animate in when the activity is created, then
 * animate out on a touch, after which the activity finishes. View ids and animation resources are
 * looked up by name at run time. Each name is a prefix plus a number, so the layout and anim
 * folders must hold entries matching the names built for the number used. The isAnim flag is set
 * once the closing animation starts, and from then on touches do nothing, so the close does not
 * restart.
 */
package com.alririx.music;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.R;

public class ShakeActHelper extends UmengBaseActivity {

	/**
	 * False until the closing animation reports its start and never reset afterwards, so once true
	 * every later touch is ignored.
	 */
	private boolean isAnim = false;
	private TextView txtcontent = null;
	private ImageView helpImage = null;
	/**
	 * Cached in onCreate for getIdentifier; both animation methods depend on it being set first.
	 */
	private String packageName;

    private Animation myAnimation_scale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shakeacthelper);
		packageName=getPackageName();
		setStartAnimation(3);
	}

	/**********设置启动动画**************/
	protected  void  setStartAnimation(int num){
		// The id is built from a name: with num 3 the text view is looked up as helptxtview03.
		// getIdentifier returns 0 when no resource of that name and type exists.
		txtcontent = (TextView) findViewById(getResources().getIdentifier("helptxtview0"+num, "id", packageName));
		helpImage = (ImageView) findViewById(getResources().getIdentifier("helpImageView0"+num,"id",packageName));	
		// The same field holds the image animation first and is then reassigned for the text, so
		// each view is given its own Animation object.
		myAnimation_scale =AnimationUtils.loadAnimation(this, getResources().getIdentifier("help_bubble_image"+num,"anim",packageName));
		helpImage.startAnimation(myAnimation_scale);
        
		myAnimation_scale =AnimationUtils.loadAnimation(this, getResources().getIdentifier("help_bubble_text"+num,"anim",packageName));
    	txtcontent.startAnimation(myAnimation_scale);
        	
	}
	
	protected  void  setCloseAnimation(){
		// Fixed at 3, the same value onCreate passes, so the views that close are the ones that
		// animated in.
		int num = 3;
		helpImage = (ImageView) findViewById(getResources().getIdentifier("helpImageView0"+num,"id",packageName));
		txtcontent = (TextView) findViewById(getResources().getIdentifier("helptxtview0"+num, "id", packageName));
		Animation closeAnimation = AnimationUtils.loadAnimation(this, getResources().getIdentifier(
				"close_bubble"+num, "anim", packageName));
		// Both views run one shared Animation instance, and the end callback of that instance
		// finishes the activity.
		helpImage.startAnimation(closeAnimation);
		txtcontent.startAnimation(closeAnimation);
        closeAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				ShakeActHelper.this.finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				isAnim = true;
			}
        	
        });

	}

	/**
	 * Returns true for every touch so the event counts as handled; only touches made before the
	 * close has started call setCloseAnimation.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(!isAnim){
			setCloseAnimation();
		}
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
