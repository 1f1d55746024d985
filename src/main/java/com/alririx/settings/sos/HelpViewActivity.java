/*
 * Full-screen help bubble that grows in when opened and closes on the first touch. onCreate plays
 * the image and text entry animations. A touch starts one shared close animation on both views,
 * and the activity finishes when that animation ends. Page analytics are started in onResume and
 * ended in onPause.
 */
package com.alririx.settings.sos;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.alririx.settings.HaierActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.R;

public class HelpViewActivity extends HaierActivity{
    
    String packageName;
    TextView txtcontent = null;
    ImageView helpImage = null;
    int num;
    Animation myAnimation_scale;
    boolean animationStarted = false;
    
    String TAG = "HelpViewActivity";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    packageName = getPackageName();
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_help_view_activity);
		setStartAnimation(3);
	}
	
	protected void setStartAnimation(int num){
	    this.num=num;
	    txtcontent=(TextView)findViewById(R.id.helptxtview03);
        helpImage=(ImageView)findViewById(R.id.helpImageView03);
        Space space = (Space) findViewById(R.id.helpSpace03);
    
        Drawable drawable = getResources().getDrawable(R.drawable.title_left_bg_normal);
        // Sets the spacer to the width of the title-left drawable, so the bubble lines up with it.
        ViewGroup.LayoutParams lp=space.getLayoutParams();
        lp.width=drawable.getIntrinsicWidth();
        space.setLayoutParams(lp);
    
	    myAnimation_scale = AnimationUtils.loadAnimation(this, R.anim.help_bubble_image3);
	    helpImage.startAnimation(myAnimation_scale);
	    myAnimation_scale = AnimationUtils.loadAnimation(this, R.anim.help_bubble_text3);
	    txtcontent.startAnimation(myAnimation_scale);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
	    // animationStarted is set once the close animation begins, so further touches do not
	    // restart it.
	    if(!animationStarted){
	        setCloseAnimation();
	    }
	    // Consumes every touch, including those that arrive while the bubble is closing.
	    return true;
	}
	
	protected void setCloseAnimation(){
	    txtcontent=(TextView)findViewById(R.id.helptxtview03);
        helpImage=(ImageView)findViewById(R.id.helpImageView03);
        Animation closeAnimation = AnimationUtils.loadAnimation(this, R.anim.close_bubble3);
        helpImage.startAnimation(closeAnimation);
        txtcontent.startAnimation(closeAnimation);
        // The same Animation instance drives both views. The activity finishes in onAnimationEnd,
        // after the bubble has shrunk.
        closeAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation){
                finish();
            }
            @Override
            public void onAnimationRepeat(Animation animation){
            }
            @Override
            public void onAnimationStart(Animation animation){
                animationStarted = true;
            }
        });
    }
	
	@Override
	protected void onResume(){
	    super.onResume();
	    MobclickAgent.onPageStart("HelpViewScreen");
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause(){
	    super.onPause();
	    MobclickAgent.onPageEnd("HelpViewScreen");
	    MobclickAgent.onPause(this);
	}
	
}
