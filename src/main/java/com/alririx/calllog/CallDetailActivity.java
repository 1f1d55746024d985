/*
 * Shows the details of one call-log entry named by the launching intent's data URI, and offers
 * dial, SMS, back and save-or-edit-contact actions. Each resume runs a background task that reads
 * the entry, looks up a contact with the same number, and blanks the contact fields for numbers
 * that cannot be called or are emergency numbers. It then fills the views and attaches the click
 * listeners on the main thread. The contact id set by that lookup is shared state: it decides the
 * option button's label and which contact intent it sends. onCreate must bind the views and
 * helpers before onResume starts the first load.
 */
package com.alririx.calllog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.R;

public class CallDetailActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CallDetailActivity";

	private TextView mHeaderView;
	private TextView mCallTypeView;
	private ImageView mContactBackgroundView;
	private TextView mCallTimeView;
	private CallTypeHelper mCallTypeHelper;
	private ContactPhotoManager mContactPhotoManager;
	private PhoneNumberHelper mPhoneNumberHelper;
	private PhoneCallDetailsHelper mPhoneCallDetailsHelper;
	private Resources mResources;
	private Uri mContentUri;
	/**
	 * Filled from the loaded entry in onPostExecute; the click listeners for the option, back,
	 * dial and SMS buttons are attached only there, so those buttons never act on this empty
	 * starting value.
	 */
	private String mNumber = "";
	/**
	 * Id of the contact whose stored number matched the call's number, or null when nothing
	 * matched or the number was blanked; reset at the start of every lookup.
	 */
	private String contact_id = null;
	private Button btn_option;
	private Button btn_back;
	private Button btn_send_sms;
	private Button btn_dial;
	private Uri contactUri;
	private Context mContext;

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking for analytics, paired with the matching page-end and pause calls in
		// onPause.
		MobclickAgent.onPageStart("CallDetailScreen"); 
		MobclickAgent.onResume(this); 
		Log.d(TAG, "onResume");
		// Reloads on every resume, not only after creation, so changes made in the contact editor
		// show up when the user returns here.
		updateData(mContentUri);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CallDetailScreen"); 
		MobclickAgent.onPause(this); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mContentUri = intent.getData();
		Log.d(TAG, "contentUri=" + mContentUri);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calllog_detail);
		mContactPhotoManager = ContactPhotoManager.getInstance(this);
		mResources = getResources();
		mPhoneNumberHelper = new PhoneNumberHelper(mResources);
		mCallTypeHelper = new CallTypeHelper(mResources);
		btn_option = (Button) findViewById(R.id.call_detail_option);
		btn_back = (Button) findViewById(R.id.back_action);
		btn_send_sms = (Button) findViewById(R.id.btn_send_sms);
		btn_dial = (Button) findViewById(R.id.btn_dial);
		mHeaderView = (TextView) findViewById(R.id.call_detail_name);
		mCallTypeView = (TextView) findViewById(R.id.call_detail_calltype);
		mCallTimeView = (TextView) findViewById(R.id.call_detail_date);
		mContactBackgroundView = (ImageView) findViewById(R.id.call_detail_photo);
		mPhoneCallDetailsHelper = new PhoneCallDetailsHelper(this);
		mContext = this;
	}

	/**
	 * A null URI shows the default drawable; otherwise the photo manager loads the image, sized to
	 * the view's current width.
	 */
	private void loadContactPhotos(Uri photoUri) {
		if (photoUri == null) {
			mContactBackgroundView
					.setImageResource(R.drawable.detail_photo_default);
		} else {
			mContactPhotoManager.loadPhoto(mContactBackgroundView, photoUri,
					mContactBackgroundView.getWidth(), true);
		}
	}

	private void updateData(Uri uri) {
		// Reads the entry off the main thread and applies it on the main thread. A missing entry
		// throws IllegalArgumentException, which is caught and returned as null.
		class UpdateContactDetailsTask extends
				AsyncTask<Void, Void, PhoneCallDetails> {

			@Override
			protected PhoneCallDetails doInBackground(Void... params) {
				PhoneCallDetails detail = null;
				try {
					detail = getPhoneCallDetailsForUri(uri);
				} catch (IllegalArgumentException e) {
					// Something went wrong reading in our primary data.
					Log.e(TAG, "UpdateContactDetailsTask illegalArgument");
				}
				return detail;
			}

			@Override
			protected void onPostExecute(PhoneCallDetails details) {
				super.onPostExecute(details);
				// A missing or unreadable entry leaves nothing to show, so the screen explains
				// this with a toast and closes.
				if (details == null) {
					Toast.makeText(CallDetailActivity.this,
							R.string.toast_call_detail_error, Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					mNumber = details.number.toString();
					contactUri = details.contactUri;
					Uri photoUri = details.photoUri;
					final boolean canPlaceCallsTo = mPhoneNumberHelper
							.canPlaceCallsTo(mNumber);
					mPhoneNumberHelper.isVoicemailNumber(mNumber);
					mPhoneNumberHelper.isSipNumber(mNumber);
					setCallDetailsHeader(mHeaderView, details);
					setCallDetailType(mCallTypeView, details);
					setCallDetailDate(mCallTimeView, details);
					Log.d(TAG, "photoUri =" + photoUri);
					// contact_id was set by the background lookup, so the button reads "save to"
					// when no contact matched and "edit" when one did.
					if (contact_id == null) {
						btn_option.setText(R.string.action_saveto);
					} else {
						btn_option.setText(R.string.option_edit);
					}
					btn_option.setOnClickListener(CallDetailActivity.this);
					btn_back.setOnClickListener(CallDetailActivity.this);
					// Dial and SMS are enabled and given listeners only for numbers that can be
					// called; otherwise they stay disabled with no listener attached.
					if (canPlaceCallsTo) {
						btn_send_sms.setEnabled(true);
						btn_dial.setEnabled(true);
						btn_send_sms.setOnClickListener(CallDetailActivity.this);
						btn_dial.setOnClickListener(CallDetailActivity.this);
					}else{
						btn_send_sms.setEnabled(false);
						btn_dial.setEnabled(false);
					}
					loadContactPhotos(photoUri);
				}
			}
		}
		UpdateContactDetailsTask task = new UpdateContactDetailsTask();
		task.execute();
	}

	/**
	 * Reads the first row of the call-log URI, then the first phone row whose number equals it.
	 * Emergency numbers and numbers that cannot be called are stripped of their contact fields.
	 * The call-log cursor is closed in the finally block on every path, including the throw.
	 */
	private PhoneCallDetails getPhoneCallDetailsForUri(Uri callUri) {
		ContentResolver resolver = getContentResolver();
		contact_id = null;
		String photo_uri = null;
		String displayName = null;
		Cursor callCursor = resolver.query(callUri,
				CallLogQuery._PROJECTION, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);

		try {
			// A null cursor or one with no rows both mean the entry is gone.
			if (callCursor == null || !callCursor.moveToFirst()) {
				throw new IllegalArgumentException("Cannot find content: "
						+ callUri);
			}

			// Read call log specifics.
			final ContactInfo info = ContactInfo.fromCursor(callCursor);
			// Contacts are searched whether or not the call entry carries a lookup URI, so a
			// saved contact is named either way.
			// This is an exact string match on the stored number, so "+15550100" will not find
			// a contact saved as "5550100".
			String SELECTION = CommonDataKinds.Phone.NUMBER + " = ?";

			String[] SELECTION_ARGS = new String[1];
			SELECTION_ARGS[0] = info.number;
			String[] PROJECTION = new String[] {
					CommonDataKinds.Phone.NUMBER,
					CommonDataKinds.Phone.DISPLAY_NAME,
					CommonDataKinds.Phone.PHOTO_ID,
					Phone.CONTACT_ID,
					Phone.PHOTO_URI
			};
			// No sort order is given, so when several contacts share the number, the row the
			// provider returns first supplies the name, photo and contact id.
			Cursor c = getContentResolver().query(Phone.CONTENT_URI, PROJECTION,
					SELECTION, SELECTION_ARGS, null);

			if (c != null) {
				try {
					if (c.moveToFirst()) {

						photo_uri = c.getString(c
								.getColumnIndex(Phone.PHOTO_URI));
						displayName = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
						contact_id = c.getString(c.getColumnIndex(Phone.CONTACT_ID));
						Log.d(TAG, "phone_uri = " + photo_uri);
					}
				} finally {
					c.close();
				}
			}
			Uri photoUri = null;

			// The photo string stays null when no contact matched or the contact has no photo; the
			// screen then shows the default drawable.
			if (photo_uri != null) {
				photoUri = Uri.parse(photo_uri);
			}
			Log.d(TAG, "phoneuri =" + photoUri);
			Log.d(TAG, "number = " + info.number);
			Log.d(TAG, "displayName = " + displayName);

			// Numbers that cannot be called, and emergency numbers, lose their name, contact, label,
			// type, photo and lookup URI before display.
			if (!mPhoneNumberHelper.canPlaceCallsTo(info.number)
					|| mPhoneNumberHelper.isEmergencyNumber(info.number)) {
				// Sanitize the information for hidden numbers, unknown and emergency numbers.
				info.formattedNumber = mPhoneNumberHelper.getDisplayNumber(
						info.number, null).toString();
				info.name = "";
				displayName = null;
				contact_id = null;
				info.nNumberTypeId = 0;
				info.label = "";
				photoUri = null;
				info.lookupUri = null;
			}

			// The name passed on is the contact lookup's display name, not the call-log name, so
			// the header shows a name only when the lookup matched.
			return new PhoneCallDetails(info.number, info.formattedNumber,
					info.countryIso, info.geocode, info.type, info.date,
					info.duration, displayName, info.nNumberTypeId,
					info.label, info.lookupUri, photoUri);
		} finally {
			if (callCursor != null) {
				callCursor.close();
			}
		}
	}

	public void setCallDetailsHeader(TextView nameView, PhoneCallDetails details) {
		final CharSequence nameText;
		// Falls back to the display number when the name is null or empty, which is always true
		// for sanitized numbers: their label, or the number itself.
		if (TextUtils.isEmpty(details.name)) {
			nameText = mPhoneNumberHelper.getDisplayNumber(details.number.toString(), details.formattedNumber);
		} else {
			nameText = details.name;
		}
		nameView.setText(nameText);
	}

	public void setCallDetailType(TextView callTypeView,
			PhoneCallDetails details) {
		final CharSequence callTypeText;
		callTypeText = mCallTypeHelper.getCallTypeText(details.callType);
		callTypeView.setText(callTypeText);
	}

	public void setCallDetailDate(TextView dateView, PhoneCallDetails details) {
		// Relative to the moment the view is filled, so the text stays as it is until the next
		// resume reloads it.
		final String dateText = mPhoneCallDetailsHelper.getRelativeTimeString(
				details.date, System.currentTimeMillis());
		dateView.setText(dateText);
	}

	@Override
	public void onClick(View v) {
		Intent in = null;
		// Each case builds at most one intent; a case that leaves it null starts nothing.
		switch (v.getId()) {
		
		case R.id.back_action:
			finish();
			break;

		case R.id.call_detail_option: {
			// With no matching contact, an insert-or-edit intent prefills the number in the
			// "phone" extra; with a match, an edit intent carries the contact id.
			if (contact_id == null) {
				in = new Intent("android.intent.action.INSERT_OR_EDIT");
				in.setType(Contacts.CONTENT_ITEM_TYPE);
				in.putExtra("phone", mNumber);
				in.addCategory("android.intent.category.HIM");
			} else {
				in = new Intent("android.intent.action.EDIT");
				in.putExtra("contact_id", contact_id);
				in.addCategory("android.intent.category.HIM");
				in.setType(Contacts.CONTENT_ITEM_TYPE);
			}
		}
			break;
		case R.id.btn_send_sms:
			// When the helper refuses SMS for this number, no intent is built and the tap does
			// nothing.
			if (mPhoneNumberHelper.canSendSmsTo(mNumber)) {
				in = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms",
						mNumber, null));
			}
			break;
		case R.id.btn_dial:
			in = new Intent("android.intent.action.CALL_PRIVILEGED", getCallUri(mNumber));
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.setClassName("com.android.phone",
					"com.android.phone.OutgoingCallBroadcaster");
			break;
		case R.id.option_menu_edit: {
			// Guarded by contactUri, which comes from the loaded details, while the extra sent is
			// contact_id.
			if (contactUri != null) {
				in = new Intent("android.intent.action.EDIT");
				in.putExtra("contact_id", contact_id);
			}
			break;
		}
		
		
		}
		if (in != null)
			startActivity(in);

	}

	/**
	 * isUriNumber picks the sip scheme for number strings in URI form; all other numbers use tel,
	 * so "5550100" becomes tel:5550100.
	 */
	public static Uri getCallUri(String number) {
		if (PhoneNumberUtils.isUriNumber(number)) {
			return Uri.fromParts("sip", number, null);
		}
		return Uri.fromParts("tel", number, null);
	}
}
