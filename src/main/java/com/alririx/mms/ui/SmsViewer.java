/*
 * Shows one SMS from the Uri in the launching intent: the sender resolved to contact names, the
 * formatted time and the body. It also offers forward, delete and alert actions. onCreate only
 * records the intent data; the query runs in onResume, so the view is refilled each time the
 * activity returns to the foreground. Between onStart and onStop the activity listens for contact
 * changes and updates the sender label when the shown number's name changes. A delete reports back
 * through setResult with a delete_flag extra.
 */
package com.alririx.mms.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.mms.UmengBaseActivity;
import com.alririx.mms.data.Contact;
import com.alririx.mms.data.ContactList;
import com.umeng.fb.R;

public class SmsViewer extends UmengBaseActivity implements View.OnClickListener,Contact.UpdateListener{
	/**
	 * Sender address of the shown message, set by getContactNameByNumber and matched against
	 * updates in onUpdate.
	 */
	private String mNumber; 
	private int mMsgBox;
	private Button mMsgForwardBtn, mMsgDeleteBtn;
	/**
	 * Column order matters: onResume reads address, date, body and type by indices 0 to 3.
	 */
	private static final String[] SMS_PROJECTION = new String[] {
        "address",
        "date",
        "body",
        "type",
    };
	private String reciName;
	private String mContactName;
	private String reciBody;
	private String reciTime;
	private TextView recipent,date,textContent;
	private int msgType;
	private View v;
	private Uri searchUri;
	/**
	 * From "msg_count", default 1; a value of 1 makes a delete also set
	 * ComposeMessageActivity.isFinish.
	 */
	private int msgCount;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.d("Mms/SmsViewer","onCreate");
        setContentView(R.layout.sms_viewer);
        v = findViewById(R.id.idsmsviewLayout);
        getActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        recipent = (TextView)findViewById(R.id.msg_recipent);
        date = (TextView)findViewById(R.id.msg_date);
        textContent = (TextView)findViewById(R.id.msg_text);
        mMsgDeleteBtn = (Button) findViewById(R.id.message_delete);
        mMsgForwardBtn = (Button) findViewById(R.id.message_forward);
        mMsgDeleteBtn.setOnClickListener(this);
        mMsgForwardBtn.setOnClickListener(this);
        Intent intent = getIntent();
        searchUri = intent.getData();
        // Defaults to 1, the only type onResume queries, so an intent without "msg_type" still
        // loads the message.
        msgType = intent.getIntExtra("msg_type", 1);
        msgCount = intent.getIntExtra("msg_count", 1);
        Log.d("Mms/SmsViewer","the sms intent uri is "+(searchUri != null ? searchUri.getPath() : null));
        setupActionBar(v);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Contact.addListener(this);
	}
	
	/**
	 * Looks views up inside the given layout root rather than the action bar; back finishes the
	 * viewer and edit_mode_him opens the alert dialog.
	 */
	private void setupActionBar(View v) {
		TextView mActionBarTitle = (TextView) v.findViewById(R.id.action_bar_title);
		View editMode = v.findViewById(R.id.edit_mode_him);
        TextView eixtMms = (TextView) v.findViewById(R.id.back);
        eixtMms.setText(R.string.back);
		mActionBarTitle.setText(R.string.view_sms);
		eixtMms.setOnClickListener(this);
		editMode.setOnClickListener(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("Mms/SmsViewer","onResume,msgType:" +msgType);
		// Without a Uri nothing is queried and the text fields keep their current contents.
		if (searchUri == null) {
			Log.e("Mms/SmsViewer","smsId is wrong");
		} else{
	        Cursor cursor = null;
	        // only plain SMS (type 1) is queried
	        if(msgType == 1)
	        {
	        	cursor = getContentResolver().query(searchUri, SMS_PROJECTION, null, null,null);
	        }
	        try {
				// A null cursor covers both a msgType other than 1 and a query that returned
				// nothing; the early return still passes through the finally block.
				if (null == cursor || cursor.getCount() == 0) {
					Log.w("Mms/SmsViewer","cursor is null");
					return;
				}else{
					Log.d("Mms/SmsViewer","cursor count = " + cursor.getCount());
					cursor.moveToFirst();
					// Only the first row is shown, even if the Uri matches several.
					reciBody = cursor.getString(2);
					mMsgBox = cursor.getInt(3);
					reciName = getContactNameByNumber(cursor.getString(0));
					reciTime = MessageUtils.formatTimeStampString(this, cursor.getLong(1), true);
					Log.d("Mms/SmsViewer","reciNumber = " + reciName + "\n reciTime = " + reciTime + "\n reciBody = " +reciBody);
					recipent.setText(reciName);
					date.setText(reciTime);
					textContent.setText(reciBody);
				}
				
			} finally {
				if (cursor!=null) {
					cursor.close();
				}
	        }
		}
	}
	/**
	 * Resolves an address to display names via ContactList.getByNumbers, joining several names
	 * with ", ". It falls back to the system unknown-name string when the address is null or
	 * matches no contact. For a non-null address it also records mNumber and mContactName, which
	 * onUpdate depends on.
	 */
	private String getContactNameByNumber(String recNum) {
    	String res = null;
    	if (recNum == null) {
    		Log.d("Mms/SmsViewer","getContactNumber recNum is null");
            res = getString(android.R.string.unknownName);
        } else {
        	mNumber = recNum;
            ContactList recipients = ContactList.getByNumbers(recNum, true, false);
            if (recipients == null || recipients.isEmpty()) {
                res = getString(android.R.string.unknownName);
            } else {
                res = recipients.formatNames(", ");
            }
            mContactName = res;
            Log.d("Mms/SmsViewer","getContactNumber recNum res IS " + res);
        } 
    	return res;    	
    }
	
    /**
     * Opens a custom two-button dialog in which the left button deletes the message at msgUri and
     * the right one only closes the dialog.
     */
    private void confirmToDeleteMessage(final Uri msgUri){

    	final android.app.Dialog deleteDialog = 
                new android.app.Dialog(this,R.style.MmsDialogCustom);
        deleteDialog.setContentView(R.layout.delete_all_dialog);
        TextView text = (TextView) deleteDialog.findViewById(R.id.message);

        text.setText(R.string.confirm_delete_message);
        deleteDialog.show();
        Button deleteButton = (Button) deleteDialog.findViewById(R.id.left_btn);
        Button cancleButton = (Button) deleteDialog.findViewById(R.id.right_btn);
        deleteButton.setText(R.string.delete);
        cancleButton.setText(R.string.cancel);

        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
	                // Deletes the row, then returns RESULT_OK with delete_flag.
	                // ComposeMessageActivity.isFinish is set only when msg_count was 1.
	                SqliteWrapper.delete(SmsViewer.this, getContentResolver(), msgUri, null, null);
	                Intent mIntent = new Intent(); 	   
                	mIntent.putExtra("delete_flag", true);  
                	SmsViewer.this.setResult(RESULT_OK, mIntent);
	                SmsViewer.this.finish();
	                if (msgCount == 1) {
	                    ComposeMessageActivity.isFinish = true;
	                }
	                deleteDialog.dismiss();
                }
            });
        }
        if (cancleButton != null) {
            cancleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
        }
    }
    /**
     * Asks before starting EditMsgActivity in another package with the message body; a null body
     * starts it without the sms_body extra. If that activity is missing, the overridden
     * startActivity falls back to a chooser.
     */
    private void addAlert(final String body) {
        final Dialog addAlertDialog = new Dialog(this,R.style.MmsDialogCustom);
        addAlertDialog.setContentView(R.layout.add_alert_dialog_mms);
        addAlertDialog.show();
        Button addAlertBtn = (Button) addAlertDialog.findViewById(R.id.add_alert_btn);
        Button cancelBtn = (Button) addAlertDialog.findViewById(R.id.cancel );
        if (addAlertBtn != null) {
            addAlertBtn.setOnClickListener(new View.OnClickListener() {
            		
                @Override
                public void onClick(View v) {
                	addAlertDialog.dismiss();
                	Intent intent = new Intent();
             	    intent.setClassName("com.alririx.launcher3", "com.galdarix.clock.EditMsgActivity");
             	    if (body != null) {
             	    	intent.putExtra("sms_body", body);
             	    }
             	    startActivity(intent);
                }
            });
        }
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	addAlertDialog.dismiss();
                }
            });
        }
    	
    }
    /**
     * Opens ForwardMessageActivity with forwarded_message set and the body, when present, as
     * sms_body, then closes this viewer.
     */
    private void forwardMessage(final String body) {
    	Intent intent = new Intent();
    	intent.setClassName(this, "com.alririx.mms.ui.ForwardMessageActivity");
    	intent.putExtra("forwarded_message", true);
    	if (body != null) {
    		intent.putExtra("sms_body", body);
    	}
    	startActivity(intent);
    	finish();
    }
	@Override
	public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:
        	finish();
        	break;
        case R.id.edit_mode_him:
        	// reciBody is still null if onResume found no message, in which case the alert starts
        	// without a body.
        	addAlert(reciBody);
        	break;
        case R.id.message_delete:
        		confirmToDeleteMessage(searchUri);
        	break;
        case R.id.message_forward:
        	forwardMessage(reciBody);
        	break;
        default:
            Log.d("Mms/SmsViewer", "Unexpected onClick() event from: " + view);
            break;
        }
	}
	@Override
	protected void onStop() {
		super.onStop();
		Contact.removeListener(this);
	}

	/**
	 * Runs for every contact update, so it filters on the shown number. When the name differs from
	 * the displayed one, the label is changed through runOnUiThread, which keeps the view update
	 * on the UI thread.
	 */
	@Override
	public void onUpdate(Contact updated) {
		Log.d("Mms/SmsViewer","onUpdate,update number and name:"+updated.getNumber()+","+updated.getName());
        if (updated.getNumber().equals(mNumber)) {
            if (updated.getName().equals(reciName)) {
            } else {
                reciName = updated.getName();
                final String showString = reciName;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	recipent.setText(showString);
                    }
                });
            }
        }
	}
    
	/**
	 * If no activity matches the intent, it retries once with a chooser built from the same
	 * intent; an exception from the chooser launch itself is not caught.
	 */
	@Override
	public void startActivity(Intent intent) {
		try {
			super.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			super.startActivity(Intent.createChooser(intent,null));
		}
	}

	
}
