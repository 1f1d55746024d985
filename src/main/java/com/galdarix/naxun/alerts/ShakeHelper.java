/*
 * Helper screen that plays an opening animation on a bubble image and its text as soon as it is
 * created, then closes itself after a touch once a closing animation has run. The touch handler
 * starts the closing animation, whose listener sets animationStarted when it begins and calls
 * finish() when it ends; the flag keeps later touches from restarting the close.
 */
package com.galdarix.naxun.alerts;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.naxun.mcontacts.UmengBaseActivity;
import com.umeng.fb.R;

public class ShakeHelper extends UmengBaseActivity
{
	private TextView txtcontent = null;
	private ImageView helpImage = null;
	private String packageName;
	// it is used to mark that the animation has been started
	private boolean animationStarted = false;

	private String TAG = "HelpActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		packageName = this.getPackageName();
		this.setContentView(R.layout.onshake_helper);
		this.setStartAnimation(2);
		Log.i("CYP", "packageName------>" + packageName);
	}

	private Animation myAnimation_scale;
	private int num;

	// 加载动画
	protected void setStartAnimation(int i)
	{
		this.num = i;
		txtcontent = (TextView) findViewById(R.id.helptxtview03);
		helpImage = (ImageView) findViewById(R.id.helpImageView03);
		// The field is reused: the image animation starts before the field is overwritten with the
		// text animation, so each view runs its own instance.
		myAnimation_scale = AnimationUtils.loadAnimation(this, R.anim.help_bubble_image3);
		helpImage.startAnimation(myAnimation_scale);
		myAnimation_scale = AnimationUtils.loadAnimation(this, R.anim.help_bubble_text3);
		txtcontent.startAnimation(myAnimation_scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 在用户触摸屏幕时启动关闭动画
		if (!animationStarted)
			setCloseAnimation();
		return super.onTouchEvent(event);
	}

	// 关闭动画
	protected void setCloseAnimation()
	{
		helpImage = (ImageView) findViewById(R.id.helpImageView03);
		txtcontent = (TextView) findViewById(R.id.helptxtview03);
		Animation closeAniamtion = AnimationUtils.loadAnimation(this, R.anim.close_bubble3);
		helpImage.startAnimation(closeAniamtion);
		txtcontent.startAnimation(closeAniamtion);
		closeAniamtion.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				// it is used to mark that the animation has been started
				animationStarted = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// finish() waits for the closing animation's end, so the screen does not vanish
				// before the close animation plays.
				finish();
			}
		});

	}
}
