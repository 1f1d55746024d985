/*
 * Builds a dialpad of twelve image buttons in a fixed 3-by-4 grid, sized from the screen metrics
 * rather than from the parent's measure specs. onFinishInflate first computes the key size from
 * the display, then creates and adds the keys row by row. onMeasure reports the full display width
 * and the height of four rows, and onLayout positions each child once by index. The key size and
 * step fields are shared state, so sizing must run before the buttons are created and before
 * measuring.
 */
package com.alririx.calllog.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.umeng.fb.R;

import java.lang.reflect.Field;

public class ButtonGridLayout extends FrameLayout {

    private final int mCOLUMNS = 3;
    private final int mROWS = 4;
    /**
     * Width of the gap between keys, and also the extra width given to the last column.
     */
    private final int mOffset = 1;
    private int mButtonWidth;
    private int mButtonHeight;
    /**
     * Key size plus the gap, which is the step from one key's origin to the next.
     */
    private int mWidthInc;
    private int mHeightInc;
    /**
     * Set by the first onLayout so that later layout passes keep the original positions.
     */
    private boolean mLayouted = false;
    private Context mContext;

    public ButtonGridLayout(Context context) {
        super(context);
    }

    public ButtonGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonGridLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
    }

    /**
     * Each key gets its own Drawable from the resource's constant state, so no two keys share one
     * Drawable object; its layout params read the size fields, which stay zero until
     * getButtonWidthAndHeight has run.
     */
    protected DialpadImageButton createGridButton(int resid,
            int imageId) {

        DialpadImageButton button = new DialpadImageButton(
                getContext());

        Drawable d = getResources().getDrawable(imageId).getConstantState()
                .newDrawable();

        button.setId(resid);
        button.setBackgroundDrawable(d);
        button.setSoundEffectsEnabled(false);

        LayoutParams lParams = new LayoutParams(
                mButtonWidth, mButtonHeight);
        button.setLayoutParams(lParams);

        return button;
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id through reflection and
     * resolves it in pixels; any failure yields 0, which makes the keys taller.
     */
    private float getTitleHeight() {
        float titleHeight = 0;

        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int sbar_id = Integer.parseInt(field.get(obj).toString());
            titleHeight = getResources().getDimensionPixelSize(sbar_id);
        } catch (Exception e1) {
            titleHeight = 0;
        }

        return titleHeight;
    }

    /**
     * Sizes the buttons so that the grid fills the screen below the status
     * bar, the soft key bar and the dialpad input area.
     */
    private void getButtonWidthAndHeight() {
        float width;
        float height;

        float titleHeight;
        float softkey_height;
        float dialpad_height;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        wManager.getDefaultDisplay().getMetrics(displayMetrics);

        titleHeight = getTitleHeight();
        softkey_height = getResources().getDrawable(R.drawable.ic_softkey_bg)
                .getMinimumHeight();
        dialpad_height = getResources().getDrawable(
                R.drawable.dialpad_input_regin).getMinimumHeight();

        Log.d("ButtonGridLayout", "displayMetrics.widthPixels="
                + displayMetrics.widthPixels + " displayMetrics.heightPixels="
                + displayMetrics.heightPixels + ",density="
                + displayMetrics.density);

        Log.d("ButtonGridLayout", "titleHeight=" + getTitleHeight());

        Log.d("ButtonGridLayout", "softkey_height=" + softkey_height
                + " dialpad_height=" + dialpad_height);

        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        // Three key widths plus two gaps plus the last column's extra pixel fill the width; e.g.
        // 1080 pixels give (1080 - 3) / 3 = 359 per key.
        mButtonWidth = (int) ((width - 3f) / mCOLUMNS);
        // The cast truncates, so any leftover pixels fall below the grid.
        mButtonHeight = (int) ((height - titleHeight - softkey_height
                - dialpad_height) / mROWS);
    }

    @Override
    protected void onFinishInflate() {
        int padding = mOffset;

        super.onFinishInflate();
        DialpadImageButton button;

        // Must come before the buttons are created, because createGridButton reads the key size.
        getButtonWidthAndHeight();

        mWidthInc = mButtonWidth + padding;
        mHeightInc = mButtonHeight + padding;

        setBackgroundColor(getResources().getColor(R.color.dialpad_color));

        // Keys are added in row order (1 2 3, 4 5 6, 7 8 9, star 0 pound), which onLayout relies
        // on when it walks the children by index.
        button = createGridButton(R.id.one, R.drawable.dial_num_1_selector);
        addView(button);
        button = createGridButton(R.id.two, R.drawable.dial_num_2_selector);
        addView(button);
        button = createGridButton(R.id.three, R.drawable.dial_num_3_selector);
        addView(button);
        button = createGridButton(R.id.four, R.drawable.dial_num_4_selector);
        addView(button);
        button = createGridButton(R.id.five, R.drawable.dial_num_5_selector);
        addView(button);
        button = createGridButton(R.id.six, R.drawable.dial_num_6_selector);
        addView(button);
        button = createGridButton(R.id.seven, R.drawable.dial_num_7_selector);
        addView(button);
        button = createGridButton(R.id.eight, R.drawable.dial_num_8_selector);
        addView(button);
        button = createGridButton(R.id.nine, R.drawable.dial_num_9_selector);
        addView(button);
        button = createGridButton(R.id.star, R.drawable.dial_num_star_selector);
        addView(button);
        button = createGridButton(R.id.zero, R.drawable.dial_num_0_selector);
        addView(button);
        button = createGridButton(R.id.pound,
                R.drawable.dial_num_pound_selector);
        addView(button);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first call places children; later calls leave them where they are, even when
        // the bounds change.
        if (!mLayouted) {
            mLayouted = true;
            int x = 0;
            int y = 0;

            int index = 0;
            for (int row = 0; row < mROWS; row++) {
                x = 0;

                for (int col = 0; col < mCOLUMNS; col++) {
                    View v = getChildAt(index);

                    // the last column takes one extra pixel
                    int offset = 0;
                    // With 359-pixel keys the columns span 0 to 359, 360 to 719 and 720 to 1080,
                    // so a row fills exactly 1080 pixels.
                    if (col == 2) {
                        offset = mOffset;
                    }
                    v.layout(x, y, x + mButtonWidth + offset, y + mButtonHeight);
                    x += mWidthInc + offset;
                    index++;
                }

                y += mHeightInc;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        wManager.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        // The incoming specs are ignored: the height is four key rows with three one-pixel gaps,
        // e.g. 381-pixel keys give 3 * 382 + 381 = 1527.
        int height = (3 * mHeightInc) + mButtonHeight;

        setMeasuredDimension(width, height);
    }
}
