/*
 * Runs a single-screen SMS reply editor. onCreate fills the text box from an optional draft extra
 * and titles the custom action bar with the recipients extra. It caps input length with
 * TextLengthFilter and keeps the send button enabled only while the trimmed text is not empty.
 * Leaving the screen broadcasts an intent limited to this app's own package and then finishes.
 * Pressing send broadcasts "reply_sms" with the content. Pressing back, by key or action-bar
 * button, broadcasts "save_sms_draft" with the current text.
 */
package com.alririx.mms.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.mms.MmsConfig;
import com.alririx.mms.UmengBaseActivity;
import com.umeng.fb.R;

public class ReplySms extends UmengBaseActivity implements View.OnClickListener{
	private EditText replyContentText;
	private ImageView mBtnImage;
	private TextView mBtnText;
	private View mReplyBtn;
	private Handler mHandler;
	/**
	 * Recipient text from the "reply_recipients" extra, used unchanged as the action-bar title,
	 * and null when the extra is absent.
	 */
	private String replyList;
	/**
	 * Draft from the "reply_content_draft" extra; it is only read in onCreate and is never written
	 * back here.
	 */
	private String replyContentDraft;
	private String TAG = "ReplySms";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_sms);
		replyContentText = (EditText) findViewById(R.id.reply_content);
		mReplyBtn = findViewById(R.id.reply_button);
		mReplyBtn.setOnClickListener(this);
		mBtnText = (TextView)findViewById(R.id.send_btn_text);
		mBtnImage = (ImageView)findViewById(R.id.send_btn_image);
		mBtnImage.setBackgroundResource(R.drawable.ic_send_sms_unsend);
		mBtnText.setTextColor(Color.parseColor("#646464"));
		mHandler = null;
		Intent intent = getIntent();
		
		replyList = intent.getStringExtra("reply_recipients");
		replyContentDraft = intent.getStringExtra("reply_content_draft");
		// A draft that is null, empty or only whitespace is ignored, so the editor starts empty
		// and the send button disabled; otherwise the cursor is placed after the last character so
		// typing continues the draft.
		if (replyContentDraft != null && !TextUtils.isEmpty(replyContentDraft.trim())) {
			replyContentText.setText(replyContentDraft);
			replyContentText.setSelection(replyContentText.length());
		}	
		// Needed here because the TextWatcher is added only below, after the draft text was set,
		// so the watcher never sees the draft.
		updateSendBtnSate();
		setupActionBar();
		replyContentText.setFilters(new InputFilter[] {new TextLengthFilter(MmsConfig.getMaxTextLimit())});
		// the send button state is controlled by the content size
		replyContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	updateSendBtnSate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}
	
	/**
	 * Clips each edit so the whole text stays within mMaxLength characters, and shows one reused
	 * toast whenever an insertion had to be cut or dropped.
	 */
	class TextLengthFilter implements InputFilter {
        private int mMaxLength;
        private Toast mExceedMessageSizeToast = null;

        public TextLengthFilter(int max) {
            mMaxLength = max;
            mExceedMessageSizeToast =
	            mMaxLength == 200 ?
	            Toast.makeText(ReplySms.this, R.string.exceed_editor_size_limitation,
	                           Toast.LENGTH_SHORT) :
	            Toast.makeText(ReplySms.this, R.string.exceed_editor_size_limitation,
	                           Toast.LENGTH_SHORT);
        }
        
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range dend-dstart is removed. Example: limit
            // 200, 195 characters present, 2 of them replaced by a 10-character paste: keep = 200
            // - (195 - 2) = 7, so only the first 7 pasted characters go in and the toast shows.
            int keep = mMaxLength - (dest.length() - (dend - dstart));

            if (keep < (end - start)){
                mExceedMessageSizeToast.show();
            }
            
            // Returning "" rejects the insertion, while null tells the framework to accept source
            // unchanged; pure deletions have end - start = 0 and so fall into the null case.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back saves rather than discards: the current text, even when empty, is broadcast as a
		// draft, and the key is consumed so the default back handling does not also run.
		boolean consumed = false;
		switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Intent intent = new Intent("save_sms_draft");
                intent.setPackage(getPackageName());
                intent.putExtra("reply_content_draft", replyContentText.getText().toString());
                sendBroadcast(intent);
                Log.d(TAG, "onKeyDown, reply content draft is: " + replyContentText.getText());
                finish();
                consumed = true;
                break;
            }

           default:
                break;
        }

        if (consumed) {
        	return true;
        }

        // All other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
	}
    @Override
    public void onClick(View v) {
		// The button is disabled while the text is blank, so this branch only runs with non-blank
		// content.
		if (v == mReplyBtn) {
			// hand the reply content over to be sent
			Intent intent = new Intent("reply_sms");
			intent.setPackage(getPackageName());
			intent.putExtra("reply_content", replyContentText.getText().toString());
			sendBroadcast(intent);
			Log.d(TAG, "Reply message is: " + replyContentText.getText());
			if (getWindow().getAttributes().softInputMode == LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				hideKeyboard();
			}
			finish();
		} else if (v.getId() == R.id.back) {
			// hide the IM
			if (getWindow().getAttributes().softInputMode == LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				hideKeyboard();
			}
				//back to previous Activity and save the draft
                Intent intent = new Intent("save_sms_draft");
                // Same draft broadcast as the back key in onKeyDown, so both ways of leaving keep
                // the text.
                intent.setPackage(getPackageName());
                intent.putExtra("reply_content_draft", replyContentText.getText().toString());
                sendBroadcast(intent);
                Log.d(TAG, "onClick, back btn, reply content draft is: " + replyContentText.getText());
                finish();
		}
    }
    
    /**
     * Hides the soft keyboard by the editor's window token; it does nothing visible if the
     * keyboard is already closed.
     */
    private void hideKeyboard(){
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(replyContentText.getWindowToken(), 0);
    }
    /**
     * Needs a non-null action bar. Swaps in the custom actionbar layout and clears its parent
     * container's padding. It wires the layout's back view to onClick and shows replyList as the
     * title.
     */
    private void setupActionBar() {
    	ActionBar actionBar = getActionBar();

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar);
		
		((View)actionBar.getCustomView().getParent()).setPadding(0, 0, 0, 0); 
		TextView mActionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		TextView back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(this);
		mActionBarTitle.setText(replyList);
	}
    /**
     * Whitespace-only text counts as empty, so a message of only spaces cannot be sent; the
     * enabled state, the icon and the text colour always change together.
     */
    private void updateSendBtnSate () {
    	if (TextUtils.isEmpty(replyContentText.getText().toString().trim())) {
    		mReplyBtn.setEnabled(false);
    		mBtnImage.setBackgroundResource(R.drawable.ic_send_sms_unsend);
    		mBtnText.setTextColor(Color.parseColor("#646464"));
    	} else {
    		mReplyBtn.setEnabled(true);
    		mBtnText.setTextColor(Color.WHITE);
    		mBtnImage.setBackgroundResource(R.drawable.ic_send_sms);
    	}
    }
}
