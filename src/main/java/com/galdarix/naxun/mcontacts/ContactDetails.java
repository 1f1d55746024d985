/*
 * Shows one contact's name, first phone number and photo, and offers dialling, texting, editing
 * and a desktop toggle. The contact id comes from the "contact_id" extra or from the last segment
 * of the intent's data URI. getContactInfo loads the views and the contactInfo array, and its call
 * to getRawId sets rawcontact_id, which isOnDesktop needs. The wanted desktop state lives in
 * b_onDesk and is only compared with the stored flag in onPause, which then sends an add or remove
 * broadcast. A call-state listener, registered in onResume and removed in onPause, keeps the dial
 * button enabled only while the phone is idle.
 */
package com.galdarix.naxun.mcontacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.naxun.alerts.MAlertDialog;
import com.galdarix.naxun.alerts.MDialog;
import com.umeng.fb.R;

import java.io.IOException;
import java.io.InputStream;

public class ContactDetails extends UmengBaseActivity implements View.OnClickListener{
	
	private TextView contactName;
	private TextView contactNumber;
	private ImageView contactPhoto;
	private Bitmap photo;
	private Button moreSelection;
	private Button titleBack;
	private ImageView dial;
	private ImageView sendMessage;
	
	private TelephonyManager mTelephonyManager;
	private String contact_id;
	private String rawcontact_id;
	private String name;
	private String phoneNumber;
	private String[] contactInfo;
	private boolean b_onDesk;
	private boolean mIsSimContact=false;
	private boolean isModify=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent=getIntent();
		contact_id=intent.getStringExtra("contact_id");
    	if(contact_id==null){
    		Uri uri_intent=intent.getData();
    		String uri=String.valueOf(uri_intent);
    		String data[]=uri.split("/");
    		contact_id=data[data.length-1];
    	}
    	
		setContentView(R.layout.contact_info);
		contactName=(TextView) findViewById(R.id.contact_name);
		contactNumber=(TextView) findViewById(R.id.contact_number);
		contactPhoto=(ImageView) findViewById(R.id.contact_photo);
		sendMessage=(ImageView)findViewById(R.id.send_message);
		sendMessage.setOnClickListener(this);
		titleBack=(Button) findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);
		dial=(ImageView) findViewById(R.id.dial);
		dial.setOnClickListener(this);
		moreSelection=(Button) findViewById(R.id.more_selection);
		moreSelection.setOnClickListener(this);
		mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		getContactInfo(contact_id);
		
		// Must run after getContactInfo, because isOnDesktop reads rawcontact_id, which getRawId
		// sets during that call; the value is the stored state that onPause compares against.
		b_onDesk=isOnDesktop();
		
	}
	private void getContactInfo(String contact_id){
		Log.i("CYP", "contact_id = " + contact_id);
		// Long.valueOf requires a numeric id and throws on anything else; for id 42 the clause is
		// "(contact_id=42)".
		String mSelectionClause = "(" + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + Long.valueOf(contact_id) + ")";
		String[] mProjection={
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.Contacts.DISPLAY_NAME,
		ContactsContract.Contacts.PHOTO_ID,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID
		};
		Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				mProjection, mSelectionClause, null,  null);
		// Runs before the cursor is checked, so rawcontact_id is looked up even when the contact
		// has no phone rows.
		getRawId(contact_id);
		if(cur!=null) {
			// With no phone rows the screen cannot show anything, so it shows the error toast,
			// finishes and returns, skipping the views, contactInfo and the SIM check.
			if(cur.getCount()==0 || cur.getColumnCount()==0) 
        	{
        		         Log.v("CYP", "cursor,Count:"+cur.getCount()+" ColumnCount:"+cur.getColumnCount());
        		         View layout=getLayoutInflater().inflate(R.layout.toast, null);
        			     Toast toast = new Toast(ContactDetails.this);
        			     TextView message=(TextView)layout.findViewById(R.id.message);
        			     message.setText(R.string.error_add_to_desktop);
        			     
        			     toast.setDuration(Toast.LENGTH_LONG);
        			     toast.setView(layout);
        			     toast.show();
        			     
        		         finish();
        		         cur.close();
        		         return;
        	}else {
        			     Log.v("CYP", "cursor,Count:"+cur.getCount()+" ColumnCount:"+cur.getColumnCount());
        			     Log.v("CYP", "DISPLAY_NAME.index:"+cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)+" ,Phone_NUMBER.index:"+cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        	    	     // Only the first matching phone row is used, so for a contact with
        	    	     // several numbers the first returned one is shown and dialled.
        	    	     cur.moveToFirst();
        	    	     name=cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        	    	     phoneNumber=cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        	    	     // Removes spaces only, e.g. "555 0100" becomes "5550100", which is the
        	    	     // form used in the tel: and smsto: URIs and the broadcasts.
        	    	     phoneNumber=phoneNumber.replace(" ", "");
        	    	     // A PHOTO_ID above 0 means a photo row exists; the full-size display
        	    	     // photo is then opened by contact id, and a null stream falls back to the
        	    	     // default drawable.
        	    	     if(cur.getLong(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID))>0){
        	    	    	 InputStream input=openDisplayPhoto(cur.getLong(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
        	    	    	 if(input!=null){
        	    	    		 photo=BitmapFactory.decodeStream(input);
        	    	    	     contactPhoto.setImageBitmap(photo);
        	    	    	 }
        	    	    	 else{
        	    	    		 contactPhoto.setImageResource(R.drawable.contact_info_default_photo);
        	    	    	 }
        	    	     }
        	    	     else
        	    	     {
        	    	    	 contactPhoto.setImageResource(R.drawable.contact_info_default_photo);
        	    	     }
        	    }
		}
		cur.close();
		contactNumber.setText(phoneNumber);
		contactName.setText(name);
		// The order {id, name, number} is the payload that the add and update broadcasts carry.
		contactInfo = new String[]{contact_id, name, phoneNumber};
		
		String rawContactsSelection = "(contact_id=" + Long.valueOf(contact_id) + ")";
		String[] rawContactsProjection = {
				ContactsContract.RawContacts.ACCOUNT_NAME, 
				ContactsContract.RawContacts.ACCOUNT_TYPE
		};
		Cursor rawContactsCursor = getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI, 
				rawContactsProjection,
				rawContactsSelection,
				null,
				null
		);	
		if (rawContactsCursor != null) {
			// Each raw contact overwrites mIsSimContact, so the value left is the one for the last
			// raw contact returned; a null account name or type counts as SIM, otherwise "sim" is
			// searched case-insensitively in either field.
			while (rawContactsCursor.moveToNext()) {
				String accountName = rawContactsCursor.getString(rawContactsCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
				String accountType = rawContactsCursor.getString(rawContactsCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
				if (accountName == null || accountType == null) {
					mIsSimContact = true;
				} else {
					mIsSimContact = (accountName.toLowerCase().contains("sim")||accountType.toLowerCase().contains("sim"));
				}
			}
			rawContactsCursor.close();
		}
	}
	
	/**
	 * Opens the contact's full-size display photo; when the provider has none it throws
	 * FileNotFoundException, an IOException, so the method returns null and the caller shows the
	 * default image.
	 */
	private InputStream openDisplayPhoto(long contactId) {
	    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
	    Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
	    try {
	        AssetFileDescriptor fd =
	            getContentResolver().openAssetFileDescriptor(photoUri, "r");
	        return fd.createInputStream();
	    } catch (IOException e) {
	        return null;
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume(); 
		// Paired with the LISTEN_NONE call in onPause so the listener runs only while this screen
		// is in front.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// isModify is set when the edit screen is launched, so this reload is skipped after
		// editing and onActivityResult reloads instead for result codes 6 and 10.
		if(this.isModify==false){
			getContactInfo(contact_id);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// Acts only when the wanted state differs from the stored one: wanted on leads to
		// addToDesktop, wanted off sends a remove broadcast carrying just the id string rather
		// than the contactInfo array.
		if(b_onDesk!=isOnDesktop()){
			if(b_onDesk)
			{
				addToDesktop();
			}
			else
			{
				Intent intent=new Intent();
				intent.setAction("com.galdarix.nx.PhoneBookWidget.RemoveContactFromDesk");
			    intent.putExtra("ContactInfo", contact_id);
			    sendBroadcast(intent);
			}
		}
		
	}
	
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {            
		public void onCallStateChanged(int state, String incomingNumber) {
			// The dial button is disabled on tap in onClick and becomes enabled again here once
			// the call state returns to idle.
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				dial.setEnabled(true);
			} else {
				dial.setEnabled(false);
			}
		}
	};
	/**
	 * Uses the raw_contact_id of the first phone row; when there are no rows rawcontact_id keeps
	 * its previous value.
	 */
	private void getRawId(String contact_id){
		String CONTACT_ID=ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
		String cursor_conditions="("+CONTACT_ID+"="+
				Long.valueOf(contact_id)+
				")";
		String[] mProjection={
		"raw_contact_id",
		};
		// The raw id read here becomes the key for the mimetype-11 flag row that isOnDesktop reads
		// and creates.
		Cursor cursor=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				   mProjection,cursor_conditions,null,null);
		if(cursor!=null&&cursor.getCount()>0)
		{
			cursor.moveToFirst();
			rawcontact_id=cursor.getString(cursor.getColumnIndex("raw_contact_id"));
			Log.v("CYP", "rawContactId:"+rawcontact_id);
		}else{
			Log.v("CYP", "cursor.rawContactId is null");
		}
		cursor.close();
		
	}
	/**
	 * Counts every data row whose flag is set (data1=1), across all contacts, to measure how full
	 * the desktop is.
	 */
	private int checkDesktop(){
		Uri uri=ContactsContract.Data.CONTENT_URI;
		String[] mProjection={
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.Contacts.DISPLAY_NAME
				};
		String conditions="(mimetype=11)AND(data1=1)";
		Cursor c=getContentResolver().query(uri, mProjection, conditions, null, null);
		c.moveToFirst();
		int n=c.getCount();
		c.close();
		
		return n;
	}
	private void addToDesktop(){
		// Six or more flagged contacts block the add with a "desktop full" alert; with five the
		// add broadcast is sent.
		if(checkDesktop()>=6)
		{
			// The alert's button listener does nothing, so the dialog only informs and b_onDesk is
			// left unchanged.
			MAlertDialog alertDialog=new MAlertDialog(ContactDetails.this,1,
					new MAlertDialog.DialogClickListener(){
						public void onClick(View v){
							
						}
			});
			alertDialog.show();
			alertDialog.getLeftButton().setText(R.string.ok);
			alertDialog.getTitle().setText(R.string.desktop_full);
		}else{
			Intent intent=new Intent();
			intent.setAction("com.galdarix.nx.PhoneBookWidget.AddContactFromMcontacts");
		    intent.putExtra("ContactInfo", contactInfo);
		    Log.i("CYP",contactInfo[0]+contactInfo[1]+contactInfo[2]);
		    sendBroadcast(intent);
		    
		}
		
	}
	@Override
	public void onClick(View v) {
		Uri uri;
	    Intent intent;
        switch (v.getId()){
		case R.id.dial:
			
			dial.setEnabled(false);
			// The call is sent straight to the platform phone app's OutgoingCallBroadcaster with
			// the CALL_PRIVILEGED action rather than through a chooser.
			String number = "tel:" + phoneNumber;
			uri = Uri.parse(number);
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.CALL_PRIVILEGED");
            intent.setClassName("com.android.phone",
                    "com.android.phone.OutgoingCallBroadcaster");
            intent.setData(uri);
			startActivity(intent);
			break;
		case R.id.send_message:
			// Texting goes through ACTION_SENDTO with an smsto: URI built from the space-stripped
			// number plus an extra category.
			String smsNumber = "smsto:" + phoneNumber;
			uri = Uri.parse(smsNumber);
			intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.addCategory("android.intent.category.HIM");
			intent.setData(uri);
			startActivity(intent);		
			break;
		case R.id.more_selection:
			// button1 opens EditContact for this contact with request code 6; button2 only flips
			// b_onDesk in memory, and the change is broadcast later in onPause.
			MDialog dialog = new MDialog(ContactDetails.this, 3,
					new MDialog.mDialogListener(){
						public void onClick(View view){
							switch (view.getId()){
							case R.id.button1:
								Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contact_id));
								Intent intent = new Intent(Intent.ACTION_EDIT, uri);
								intent.setClass(ContactDetails.this, EditContact.class);
								isModify=true;
								startActivityForResult(intent, 6);
								break;
							case R.id.button2:
								b_onDesk=b_onDesk?false:true;
								break;			
							}
						}
			});
			dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
			dialog.show();
			// SIM contacts get no desktop option: the line and button2 are hidden.
			if (mIsSimContact) {
				dialog.getLine1().setVisibility(View.GONE);
			dialog.getButton2().setVisibility(View.GONE);
			} else {
				dialog.getLine1().setVisibility(View.VISIBLE);
			dialog.getButton2().setVisibility(View.VISIBLE);
			}
			dialog.getButton1().setText(R.string.edit_contact);
			// The label offers the opposite of the current wanted state, so it reflects taps made
			// earlier in this session.
			if(!b_onDesk)
			{
				dialog.getButton2().setText(R.string.add_to_desktop);
			}else{
				dialog.getButton2().setText(R.string.remove_from_desktop);
			}
			dialog.getButton3().setText(R.string.cancel);
			
			break;
        case R.id.title_back:
        	finish();
        	break;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data){ 
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("CYP", resultCode + ":resultCode" + "," + requestCode + "requestCode");
		// Dispatch is on resultCode, not requestCode: 1 broadcasts a delete and closes, 6 reloads
		// and broadcasts an update only if the stored flag says on desktop, and 10 reloads and
		// always broadcasts an update with image.
		switch (resultCode) {
			case 1:
				Intent intent=new Intent();
				intent.setAction("com.galdarix.nx.PhoneBookWidget.DelContactFromMcontacts");
			    intent.putExtra("ContactInfo", contact_id);
			    sendBroadcast(intent);
			    finish();
				break;
			case 6:
				getContactInfo(contact_id);
				Log.i("CYP", "Contact changed");
				Log.i("CYP",contactInfo[0]+contactInfo[1]+contactInfo[2]);
				if(isOnDesktop()){
					Intent i_broadcast=new Intent();
					i_broadcast.setAction("com.galdarix.nx.PhoneBookWidget.UpdataContactFromMcontacts");
					i_broadcast.putExtra("ContactInfo", contactInfo);
					Log.i("CYP", "On desktop send broadcast");
					sendBroadcast(i_broadcast);
				}
				break;
			case 10:
				getContactInfo(contact_id);
				Intent i_broadcast=new Intent();
				i_broadcast.setAction("com.galdarix.nx.PhoneBookWidget.UpdataContactWithImgFromMcontacts");
				i_broadcast.putExtra("ContactInfo", contactInfo);
			    sendBroadcast(i_broadcast);
				break;		
		}
	}
	// The desktop flag is kept in a data row with mimetype 11; a missing row is created with data1 "0".
	private boolean isOnDesktop(){
		// With no rawcontact_id no query runs and the method returns true; otherwise the flag is
		// read from the NUMBER column (data1), "0" meaning off and any other value on.
		Uri uri=ContactsContract.Data.CONTENT_URI;
		String[] mProjection={
				ContactsContract.CommonDataKinds.Phone.NUMBER
				};
		Cursor c;
	    
		if(rawcontact_id!=null){
	    String conditions="(mimetype=11)"+"AND("+ContactsContract.Data.RAW_CONTACT_ID+"="+Long.valueOf(rawcontact_id)+")";
	    c=getContentResolver().query(uri, mProjection, conditions, null, null);
	    c.moveToFirst();
	    if(c.getCount()==0)
	    {
	    	c.close();
	    	ContentValues values=new ContentValues();
	    	values.clear();
	    	values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawcontact_id);
	    	values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "0");
	    	values.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, "11");
	    	// After this insert later calls find the row and read "0", so the first check and all
	    	// later ones agree on off.
	    	getContentResolver().insert(uri, values);
	    	return false;
	    }
	    // Column 0 is the NUMBER projection, i.e. the data1 value of the flag row.
	    if(c.getString(0).equals("0"))
	    {
	    	c.close();
	    	return false;
	    }
	    c.close();
		}
		return true;
	}
	
}
