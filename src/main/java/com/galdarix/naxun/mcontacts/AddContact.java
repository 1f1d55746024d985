/*
 * Creates a phone contact from a name, a number and an optional photo. The number is prefilled
 * from the launching intent's "phone" extra. A photo comes from the camera or the gallery. Camera
 * shots are sent through a crop activity first, and every cropped image is read back from
 * Values.PHOTO_PARTH in onActivityResult into photo and resizedPhoto. The done button runs insert,
 * which writes a raw contact and its data rows through the ContentResolver and calls
 * setContactPhoto only when a crop result has set photoChanged.
 */
package com.galdarix.naxun.mcontacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.naxun.alerts.MAlertDialog;
import com.galdarix.naxun.alerts.MDialog;
import com.galdarix.naxun.classes.Values;
import com.umeng.fb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

public class AddContact extends UmengBaseActivity implements View.OnClickListener{
	
	private TextView titleText;
	private Button titleBack;
	private ImageView contactPhoto;
	private ImageView back;
	private ImageView done;
	private EditText contactName;
	private EditText contactNumber;
	/**
	 * Id returned when insert creates the raw contact; setContactPhoto filters and links its rows
	 * by this id, so insert sets it before that call.
	 */
	private long raw_contact_id;
	/**
	 * Set only after a cropped image is decoded; it gates setContactPhoto, which compresses both
	 * bitmaps and needs them non-null.
	 */
	private boolean photoChanged = false;
	/**
	 * Blocks a second tap on done from starting a second insert; it is set back to true only when
	 * validation fails, since a successful insert finishes the activity.
	 */
	private boolean canAdd = true;
	/**
	 * Full decoded crop result, stored in the placeholder data row.
	 */
	private Bitmap photo;
	/**
	 * Top-left region of photo, at most 480 by 480, shown in the ImageView and stored as the Photo
	 * row.
	 */
	private Bitmap resizedPhoto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.add_contact);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		titleBack=(Button) findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);
		done = (ImageView) findViewById(R.id.done);
		done.setOnClickListener(this);
		contactName=(EditText) findViewById(R.id.add_contact_name);
		contactNumber=(EditText) findViewById(R.id.add_contact_number);
		contactPhoto=(ImageView) findViewById(R.id.add_contact_photo);
		contactPhoto.setOnClickListener(this);
		
		// Null when the launcher passes no "phone" extra.
		String number=getIntent().getStringExtra("phone");
		contactNumber.setText(number);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.title_back:	
			// Only the left button finishes the activity; any other button click is ignored here.
			MAlertDialog mad=new MAlertDialog(AddContact.this, 2,new MAlertDialog.DialogClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.alert_dialog_left_button:
						finish();
						break;
					default:
						break;
					}
				}
			});
			mad.show();
			mad.getTitle().setText(R.string.cancel_confirmation);
			mad.getLeftButton().setText(R.string.yes);
			mad.getLeftButton().setTextColor(-12736233);
			mad.getRightButton().setText(R.string.cancel);
			break;
		case R.id.done:
			// canAdd is cleared before insert runs, so repeated taps during the insert do nothing.
			if (canAdd) {
				canAdd = false;
				insert();
			}
			break;
		case R.id.add_contact_photo:
			MDialog md = new MDialog(AddContact.this, 3, new MDialog.mDialogListener() {

				@Override
				public void onClick(View v) {
					File file;
					// The camera writes its picture into this directory, so it is created before
					// either button is handled.
					String filepath=Environment.getExternalStorageDirectory().getPath()+"/ContactPhoto/";
					file = new File(filepath);
					if (!file.exists()) {
				    	boolean mkdir= file.mkdirs();
				    	Log.i("CYP", "mkdirs "+mkdir+" "+filepath);
				    }
					switch (v.getId()) {
					
					case R.id.button1:
						Log.i("CYP","AddContact--take photo");
						Intent getImageByCamera= new Intent();
						getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						// This path must match the one onActivityResult hands to the crop activity
						// for request code 2.
						Uri setimage=Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/ContactPhoto/ContactPhoto_Forcrop.jpg");
						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,setimage);
						Log.i("CYP","AddContact--start camera activity");
						startActivityForResult(getImageByCamera, 2);
						break;
					case R.id.button2:
						Log.i("CYP","AddContact--select photo");
						Uri imageUri=Uri.parse(Values.PHOTO_PARTH);
						// setAction on the next line replaces this action, so the intent is sent
						// as ACTION_PICK.
						Intent getImage = new Intent("android.intent.action.GET_CONTENT");
						getImage.setAction(Intent.ACTION_PICK);
						getImage.setType("image/*");
						getImage.putExtra("crop", "true");
						getImage.putExtra("aspectX", 480);
						getImage.putExtra("aspectY", 480);
						getImage.putExtra("outputX", 480);
						getImage.putExtra("outputY", 480);
						getImage.putExtra("scale", true);
						getImage.putExtra("scaleUpIfNeeded", true);
						// The crop is asked to write a 480 by 480 JPEG to Values.PHOTO_PARTH
						// instead of returning it in the result intent; request code 5 is read
						// back exactly like the crop result.
						getImage.putExtra("return-data", false);
						getImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						getImage.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
						Log.i("CYP","AddContact--start gallery activity");
						startActivityForResult(getImage, 5);
						break;
						
					default:
						break;
					}
				}

			});
			md.getWindow().setWindowAnimations(R.style.DialogAnimation);
			md.show();
			md.getButton1().setText(R.string.take_photo);
			md.getButton2().setText(R.string.select_photo);
			md.getButton3().setText(R.string.cancel);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Validates the two fields, then creates the raw contact and its name, number and placeholder
	 * rows. Only exactly empty text fails the check; a name of spaces passes.
	 */
	private void insert(){
		String name=contactName.getText().toString();
		String number=contactNumber.getText().toString();
		Log.i("CYP", "insert contact name = "+name+" number = "+number);
		if (name.equals("")  || number.equals("")) {
			// if name or number is empty
			MAlertDialog mad=new MAlertDialog(AddContact.this, 1,new MAlertDialog.DialogClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			mad.show();
			mad.getTitle().setText(R.string.no_name_no_number_notice);
			mad.getLeftButton().setText(R.string.ok);
			// Lets the user correct the fields and press done again.
			canAdd = true;
		}else{
			ContentResolver resolver=getContentResolver();
			Uri uri;
			ContentValues values=new ContentValues();
			uri=Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString());//insert id
			// Inserting empty values creates the raw contact row, and parseId reads the new id
			// from the end of the returned URI.
			raw_contact_id=ContentUris.parseId(resolver.insert(uri, values));
			Log.i("CYP", "Insert a new Raw_contact "+raw_contact_id);
			// The account and aggregation fields are applied by a second call, an update matched
			// on the new _id.
			values.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_SUSPENDED);
			values.put(ContactsContract.RawContacts.ACCOUNT_NAME, "Phone");
			values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "Local Phone Account");
			resolver.update(uri, values, "(_id="+raw_contact_id+")", null);//update to Phone device
			values.clear();
			uri=Data.CONTENT_URI;
			values.put(Data.RAW_CONTACT_ID, raw_contact_id);
			// For these MIME types, DATA1 holds the display name or the phone number, and DATA2
			// holds the phone type.
			values.put(Data.DATA1, name);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);//insert name
			resolver.insert(uri, values);
			values.clear();
			values.put(Data.RAW_CONTACT_ID, raw_contact_id);
			values.put(Data.DATA1, number);
			values.put(Data.DATA2, String.valueOf(Phone.TYPE_MOBILE));
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);//insert number
			resolver.insert(uri, values);
			values.clear();
			values.put(Data.RAW_CONTACT_ID, raw_contact_id);
			// This row is inserted even when no photo was chosen; in that case it keeps only DATA1
			// "0".
			values.put(Data.DATA1,"0");
			values.put(Data.MIMETYPE, "11");//placeholder row, updated by setContactPhoto
			resolver.insert(uri, values);
			if (photoChanged) {
				setContactPhoto();
			}
			LayoutInflater inflater = getLayoutInflater();
	        View layout = inflater.inflate(R.layout.toast,null);
	        TextView message=(TextView)layout.findViewById(R.id.message);
	        message.setText(R.string.add_done);
	        Toast addToast=new Toast(this);
	        addToast.setGravity(Gravity.CENTER, 0, 0);
	        addToast.setDuration(Toast.LENGTH_LONG);
	        addToast.setView(layout);
	        addToast.show();
	        // The toast stays on screen after the activity finishes.
	        finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 2 is the camera shot, 5 is a gallery pick with crop, and 7 is the crop of
		// a camera shot.
		switch(requestCode){
		case 2:
			Log.i("CYP","take photo done");
			// A cancelled capture leaves the current photo and photoChanged unchanged.
			if (resultCode==RESULT_OK) {
				Uri uri=Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/ContactPhoto/ContactPhoto_Forcrop.jpg");
				Log.i("CYP", "CROP PHOTO");
				// The crop reads the captured file and writes to Values.PHOTO_PARTH, the same
				// place cases 5 and 7 read, so both routes end in one branch.
				Intent intent=new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 480);
				intent.putExtra("aspectY", 480);
				intent.putExtra("outputX", 480);
				intent.putExtra("outputY", 480);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(Values.PHOTO_PARTH));				
				intent.putExtra("scale", true);
				intent.putExtra("scaleUpIfNeeded", true);
				intent.putExtra("return-data", false);
				intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, 7);
			}
			break;
		case 7:
		// Both codes leave the cropped JPEG at Values.PHOTO_PARTH.
		case 5:
			Log.i("CYP","CROP DONE");
			if (resultCode==RESULT_OK) {
				Uri uri= Uri.parse(Values.PHOTO_PARTH);
				try {
					photo=BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				} catch (FileNotFoundException e) {
					// No cropped file: the photo stays as it was.
					e.printStackTrace();
					break;
				}
				// Example: a 640 by 360 decode keeps its top-left 480 by 360 in resizedPhoto,
				// while photo keeps all 640 by 360.
				Log.i("CYP", "set photo");
				// This takes the top-left region of at most 480 by 480. The crop extras ask for
				// exactly that output size, so the region normally covers the whole image.
				resizedPhoto=Bitmap.createBitmap(photo, 0, 0, Math.min(480, photo.getWidth()), Math.min(480, photo.getHeight()));
				contactPhoto.setImageBitmap(resizedPhoto);
				// A later pick replaces both bitmaps; only the last one is saved.
				photoChanged = true;
			}
			break;
		}
		
	}
	/**
	 * Needs raw_contact_id from insert and both bitmaps from onActivityResult. Each bitmap is
	 * compressed as JPEG at quality 40. The full one updates the placeholder row matched by raw
	 * contact id and MIMETYPE 11, and the resized one is inserted as a new Photo row.
	 */
	private void setContactPhoto(){
		ContentResolver resolver=getContentResolver();
		
		Uri uri=Data.CONTENT_URI;
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		ContentValues values=new ContentValues();
		
		//full photo into the placeholder row
		photo.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		values.put(Data.RAW_CONTACT_ID, raw_contact_id);
		values.put(Data.DATA15, baos.toByteArray());
		values.put(Data.MIMETYPE, "11");
		resolver.update(uri, values, Data.RAW_CONTACT_ID+"="+raw_contact_id+" AND "+Data.MIMETYPE+"=11", null);
		// Reusing the stream without reset would put both JPEGs, one after the other, into the
		// second blob.
		baos.reset();
		values.clear();
		
		//resized photo as a new photo row
		resizedPhoto.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		values.put(Data.RAW_CONTACT_ID, raw_contact_id);
		values.put(Data.DATA15, baos.toByteArray());
		values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		resolver.insert(uri, values);
		
	}
	
}
