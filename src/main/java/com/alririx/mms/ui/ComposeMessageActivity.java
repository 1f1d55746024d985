package com.alririx.mms.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.alririx.mms.MmsConfig;
import com.alririx.mms.UmengBaseActivity;
import com.alririx.mms.data.Contact;
import com.alririx.mms.data.ContactList;
import com.alririx.mms.transaction.HimSmsManager;
import com.umeng.fb.R;

import java.util.ArrayList;

/**
 * The SMS screen for SENDTO sms:/smsto: (the data names the recipients; extra sms_body fills
 * the text). It lists the messages exchanged with the recipients, sends texts through
 * HimSmsManager and stores each sent text in the SMS provider. A tapped message opens in
 * SmsViewer; Reply opens ReplySms, whose "reply_sms" broadcast is sent and whose
 * "save_sms_draft" broadcast is kept for the next reply. A shake opens a help screen.
 */
public class ComposeMessageActivity extends UmengBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** Set by SmsViewer when it deleted the conversation's last message; the screen then closes. */
	static boolean isFinish = false;

	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final int REQUEST_VIEW_SMS = 1;
	private static final int REQUEST_PICK_CONTACTS = 2;
	private static final String CONTACTS_PICKER = "com.galdarix.naxun.mcontacts.ContactListForMms";
	private static final String PICKED_DATA_IDS = "com.mediatek.contacts.list.pickdataresult";

	private EditText mRecipientsEditor;
	private EditText mTextEditor;
	private View mReplyButton;
	private TextView mTitle;
	private SimpleCursorAdapter mAdapter;
	private ShakeListener mShakeListener;
	private String mDraft;
	/** True while the ReplySms that this screen opened is up. */
	private boolean mReplying;

	private final BroadcastReceiver mReplyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!mReplying) {
				return;
			}
			mReplying = false;
			if ("reply_sms".equals(intent.getAction())) {
				mDraft = null;
				sendMessage(intent.getStringExtra("reply_content"));
			} else {
				mDraft = intent.getStringExtra("reply_content_draft");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MmsConfig.init(this);
		Contact.init(this);
		setContentView(R.layout.compose_message_activity);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar);
		mTitle = (TextView) findViewById(R.id.action_bar_title);
		findViewById(R.id.back).setOnClickListener(this);

		mRecipientsEditor = (EditText) findViewById(R.id.addressET);
		mTextEditor = (EditText) findViewById(R.id.text);
		mReplyButton = findViewById(R.id.reply_button);
		mReplyButton.setOnClickListener(this);
		findViewById(R.id.add_contact_number).setOnClickListener(this);
		findViewById(R.id.send_button_sms).setOnClickListener(this);

		mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
				new String[] { "body", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column) {
				if (view.getId() != android.R.id.text2) {
					return false;
				}
				((TextView) view).setText(MessageUtils.formatTimeStampString(ComposeMessageActivity.this,
						cursor.getLong(column), false));
				return true;
			}
		});
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);

		Intent intent = getIntent();
		Uri data = intent.getData();
		if (data != null && ("sms".equals(data.getScheme()) || "smsto".equals(data.getScheme()))) {
			mRecipientsEditor.setText(data.getSchemeSpecificPart());
		}
		if (intent.getStringExtra("sms_body") != null) {
			mTextEditor.setText(intent.getStringExtra("sms_body"));
		}
		mRecipientsEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refresh();
			}
		});
		refresh();

		IntentFilter filter = new IntentFilter("reply_sms");
		filter.addAction("save_sms_draft");
		registerReceiver(mReplyReceiver, filter);

		mShakeListener = new ShakeListener(this);
		mShakeListener.start();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public boolean onCreateHelpView() {
				// the help on the messages when there are some, else the help on writing one
				startActivity(new Intent(ComposeMessageActivity.this,
						mAdapter.getCount() > 0 ? HelpActivity.class : HelpViewActivity.class));
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the shake help only while the shake-help setting is on
		if (Boolean.parseBoolean(getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS)
				.getString("shake_enable_status", "false"))) {
			mShakeListener.register();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mShakeListener.unregister();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReplyReceiver);
		mAdapter.changeCursor(null);
		super.onDestroy();
	}

	/** The recipients' numbers as typed, separated by ';' or ','. */
	private String[] getRecipients() {
		ArrayList<String> numbers = new ArrayList<String>();
		for (String number : mRecipientsEditor.getText().toString().split("[;,]")) {
			if (!TextUtils.isEmpty(number.trim())) {
				numbers.add(number.trim());
			}
		}
		return numbers.toArray(new String[numbers.size()]);
	}

	private static String placeholders(String column, int count) {
		StringBuilder where = new StringBuilder(column).append(" IN (");
		for (int i = 0; i < count; i++) {
			where.append(i == 0 ? "?" : ",?");
		}
		return where.append(')').toString();
	}

	/** Shows the recipients' names in the title and the messages exchanged with them. */
	private void refresh() {
		String[] numbers = getRecipients();
		Cursor cursor = null;
		if (numbers.length > 0) {
			cursor = getContentResolver().query(SMS_URI, new String[] { "_id", "body", "date" },
					placeholders("address", numbers.length), numbers, "date ASC");
			mTitle.setText(ContactList.getByNumbers(TextUtils.join(";", numbers), true, false).formatNames(", "));
		} else {
			mTitle.setText(""); // the title's hint shows
		}
		mAdapter.changeCursor(cursor);
		mReplyButton.setVisibility(mAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sends the text to every recipient and stores it as sent. Without recipients the recipients
	 * field takes the focus; blank text is not sent. Returns whether it was sent.
	 */
	private boolean sendMessage(String text) {
		String[] numbers = getRecipients();
		if (numbers.length == 0) {
			mRecipientsEditor.requestFocus();
			return false;
		}
		if (text == null || TextUtils.isEmpty(text.trim())) {
			return false;
		}
		for (String number : numbers) {
			HimSmsManager.sendTextMessage(number, text);
			ContentValues values = new ContentValues();
			values.put("address", number);
			values.put("body", text);
			values.put("date", System.currentTimeMillis());
			values.put("read", 1);
			getContentResolver().insert(Uri.withAppendedPath(SMS_URI, "sent"), values);
		}
		refresh();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_button_sms:
			if (sendMessage(mTextEditor.getText().toString())) {
				mTextEditor.setText("");
			}
			break;
		case R.id.reply_button:
			Intent reply = new Intent(this, ReplySms.class);
			reply.putExtra("reply_recipients", mTitle.getText().toString());
			reply.putExtra("reply_content_draft", mDraft);
			mReplying = true;
			startActivity(reply);
			break;
		case R.id.add_contact_number:
			startActivityForResult(new Intent().setClassName(this, CONTACTS_PICKER), REQUEST_PICK_CONTACTS);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SmsViewer.class);
		intent.setData(ContentUris.withAppendedId(SMS_URI, id));
		intent.putExtra("msg_count", mAdapter.getCount());
		startActivityForResult(intent, REQUEST_VIEW_SMS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VIEW_SMS) {
			if (isFinish) {
				isFinish = false;
				finish();
			} else if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("delete_flag", false)) {
				refresh();
			}
		} else if (requestCode == REQUEST_PICK_CONTACTS && resultCode == RESULT_OK && data != null) {
			addRecipients(data.getLongArrayExtra(PICKED_DATA_IDS));
		}
	}

	/** Adds the numbers of the picked phone data rows to the recipients. */
	private void addRecipients(long[] dataIds) {
		if (dataIds == null || dataIds.length == 0) {
			return;
		}
		String[] args = new String[dataIds.length];
		for (int i = 0; i < dataIds.length; i++) {
			args[i] = String.valueOf(dataIds[i]);
		}
		Cursor c = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				placeholders(ContactsContract.Data._ID, args.length), args, null);
		if (c == null) {
			return;
		}
		StringBuilder recipients = new StringBuilder(mRecipientsEditor.getText().toString().trim());
		try {
			while (c.moveToNext()) {
				if (recipients.length() > 0) {
					recipients.append(';');
				}
				recipients.append(c.getString(0));
			}
		} finally {
			c.close();
		}
		mRecipientsEditor.setText(recipients);
	}
}
