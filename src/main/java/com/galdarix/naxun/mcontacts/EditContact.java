/*
 * Loads one contact's first phone row by contact id, shows its name, number and photo for editing,
 * and writes changes back through the contacts provider. onCreate takes the id from the last path
 * segment of an ACTION_EDIT data URI, or else from the "contact_id" extra. getContactInfo then
 * fills the name, number, raw contact id and photo fields that the later steps depend on. Every
 * click goes through onClick. Photo picks come back through onActivityResult, and
 * updateContactInfo or deleteContact runs before the activity finishes with result 10, 6 or 1.
 */
package com.galdarix.naxun.mcontacts;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EditContact extends UmengBaseActivity implements View.OnClickListener {

    private EditText contactName;
    private EditText contactPhoneNumber;
    private ImageView contactPhoto;
    private TextView titleText;
    private Button titleBack;
    private ImageView back;
    private ImageView done;
    private TextView delete;
    /**
     * These are filled by getContactInfo. rawcontact_id keys every later delete, update and
     * insert, so a null value makes Long.valueOf throw in those methods.
     */
    private String name;
    private String phoneNumber;
    private String rawcontact_id;
    private Intent intent;
    /**
     * Holds the full decoded bitmap, whether it was loaded or freshly picked. Removing the photo
     * sets it to null, and updateContactInfo reads that null as "delete the photo row".
     */
    private Bitmap photo;
    /**
     * Assigned only in onActivityResult, always together with photoChanged = true and a non-null
     * photo.
     */
    private Bitmap resizedphoto;
    /**
     * Set once at load time. It decides whether a new photo is written by update or by insert.
     */
    private boolean hasPhoto;
    private boolean photoChanged = false;
    private boolean isSIMCard = false;
    private String contact_id;
    /**
     * Keeps the number exactly as stored, before separators are stripped. It is the key that
     * selects which phone row updateContactInfo rewrites.
     */
    private String staticPhoneNumber;
    /**
     * Written only in updateContactInfo. The local uri in onCreate shadows it.
     */
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_contact);

        //title
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.edit_contact);
        //get data
        intent = getIntent();
        String action = intent.getAction();
        // This local shadows the uri field, so the field stays untouched here.
        Uri uri = null;
        if (Intent.ACTION_EDIT.equals(action)) {
            uri = intent.getData();
        }

        if (uri != null) {
            // Keeps only the text after the last slash. For example, ".../contacts/42" yields
            // "42".
            contact_id = String.valueOf(uri).substring(String.valueOf(uri).lastIndexOf("/") + 1);
        } else {
            contact_id = intent.getStringExtra("contact_id");
        }

        contactName = (EditText) findViewById(R.id.contact_name);
        contactPhoneNumber = (EditText) findViewById(R.id.contact_number);
        contactPhoto = (ImageView) findViewById(R.id.contact_photo);
        contactPhoto.setOnClickListener(this);

        //get contact info
        Log.i("CYP", "CONTACT_ID=" + contact_id);
        // This must run after contactPhoto is looked up, because it may set the loaded image on
        // that view. It must also run before the setText calls that read name and phoneNumber.
        getContactInfo(contact_id);
        //set name and number
        contactName.setText(name);
        contactPhoneNumber.setText(phoneNumber);
        //set back button
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        //title back button
        titleBack = (Button) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);
        //set done button
        done = (ImageView) findViewById(R.id.done);
        done.setOnClickListener(this);
        //delete
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
    }

    /**
     * Builds the contact URI plus the display-photo path segment and opens it for reading. On
     * IOException it returns null, and the caller treats null as "no photo".
     */
    private InputStream openDisplayPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);

        FileInputStream inputStream = null;
        try {
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(photoUri, "r");
            inputStream = fd.createInputStream();
        } catch (IOException e) {
        }
        return inputStream;
    }

    private void getContactInfo(String contact_id) {
        // The id is parsed into the selection. A null or non-numeric id throws
        // NumberFormatException before any query runs.
        String selection = "(contact_id=" + Long.valueOf(contact_id) + ")";
        String[] cols = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                , ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                , ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID};
        Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, selection, null, null);
        if (cur != null) {
            Log.i("CYP", "find " + cur.getCount() + " contacts , if 0 ,finish ");
            // With no phone rows the activity finishes and the fields stay null. onCreate still
            // continues after this returns, so the edit boxes are then filled from those null
            // fields.
            if (cur.getCount() == 0) {
                finish();
                cur.close();
                return;
            }
            // Only the first matching row is read, even when the contact has several numbers.
            cur.moveToFirst();
            name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // Every space is removed, so "Ann Lee" shows as "AnnLee". Saving writes that spaceless
            // form back.
            name = name.replace(" ", "");
            Log.i("CYP", "name = " + name);
            phoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            Log.i("CYP", "number = " + phoneNumber);
            staticPhoneNumber = phoneNumber;
            // Only the display copy is stripped. For example, a stored "138-0013-8000" shows as
            // "13800138000", while staticPhoneNumber keeps the dashes for matching on save.
            phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
            Log.i("CYP", "phone number is " + staticPhoneNumber + " after replace is " + phoneNumber);
            rawcontact_id = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
            //get photo
            if (cur.getLong(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID)) > 0) {
                InputStream stream = openDisplayPhoto(cur.getLong(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
                if (stream == null) {
                    hasPhoto = false;
                } else {
                    photo = BitmapFactory.decodeStream(stream);
                    contactPhoto.setImageBitmap(photo);
                    hasPhoto = true;
                }
            } else {
                hasPhoto = false;
            }
            cur.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.title_back:
                // The left button discards the edits by finishing. The right button's case does
                // nothing here.
                MAlertDialog quitDialog = new MAlertDialog(EditContact.this, 2, new MAlertDialog.DialogClickListener() {
                    @Override
                    public void onClick(View dialogView) {
                        switch (dialogView.getId()) {
                            case R.id.alert_dialog_left_button:
                                EditContact.this.finish();
                                break;
                            case R.id.alert_dialog_right_button:
                                break;
                        }
                    }
                });
                quitDialog.show();
                quitDialog.getTitle().setText(R.string.cancel_confirmation);
                quitDialog.getLeftButton().setText(R.string.yes);
                quitDialog.getLeftButton().setTextColor(Color.RED);
                quitDialog.getRightButton().setText(R.string.cancel);
                break;
            case R.id.delete:
                MAlertDialog deleteDialog = new MAlertDialog(EditContact.this, 2, new MAlertDialog.DialogClickListener() {
                    @Override
                    public void onClick(View dialogView) {
                        switch (dialogView.getId()) {
                            case R.id.alert_dialog_left_button:
                                // The delete runs first, and setResult(1) is set before finish()
                                // so the caller receives it.
                                EditContact.this.deleteContact();
                                // set the activity result
                                setResult(1);
                                //show toast
                                LayoutInflater infalter = EditContact.this.getLayoutInflater();
                                View view = infalter.inflate(R.layout.toast, null);
                                TextView toastText = (TextView) view.findViewById(R.id.message);
                                toastText.setText(R.string.delete_done);
                                // Uses a custom toast built from the inflated layout and centered
                                // on screen, instead of the default toast style.
                                Toast toast = new Toast(EditContact.this);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(view);
                                toast.show();

                                finish();
                                break;
                            case R.id.alert_dialog_right_button:
                                break;
                        }
                    }
                });
                deleteDialog.show();
                deleteDialog.getLeftButton().setTextColor(Color.RED);
                deleteDialog.getLeftButton().setText(R.string.delete);
                deleteDialog.getRightButton().setText(R.string.cancel);
                deleteDialog.getTitle().setText(R.string.confirm_delete);
                break;
            case R.id.done:
                // If either field is empty, only a one-button notice is shown and nothing is
                // saved. Whitespace-only text is not empty, so it passes this check.
                if (contactName.getText().toString().equals("") || contactPhoneNumber.getText().toString().equals("")) {
                    MAlertDialog noNameNoNumber = new MAlertDialog(EditContact.this, 1, new MAlertDialog.DialogClickListener() {
                        @Override
                        public void onClick(View dialogView) {

                        }
                    });
                    noNameNoNumber.show();
                    noNameNoNumber.getTitle().setText(R.string.no_name_no_number_notice);
                    noNameNoNumber.getLeftButton().setText(R.string.ok);
                } else {
                    // Saves before finishing. Result 10 tells the caller the photo changed, and 6
                    // means only the name or number changed.
                    updateContactInfo();
                    if (photoChanged) {
                        setResult(10);
                    } else {
                        setResult(6);
                    }
                    Log.i("CYP", "");
                    finish();
                }
                break;
            case R.id.contact_photo:
                // When isSIMCard is true, only a notice is shown and the photo menu is skipped.
                if (isSIMCard) {
                    AlertDialog.Builder simCardBuilder = new AlertDialog.Builder(this);
                    simCardBuilder.setMessage(R.string.sim_card_add_photo);
                    simCardBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    simCardBuilder.create();
                    simCardBuilder.show();
                    break;
                }
                MDialog photoDialog = new MDialog(EditContact.this, 4, new MDialog.mDialogListener() {
                    @Override
                    public void onClick(View v) {
                        // The folder has to exist before the camera can write into it. The result
                        // of mkdirs is only logged.
                        String path = Environment.getExternalStorageDirectory().getPath() + "/ContactPhoto/";
                        File dir = new File(path);
                        if (!dir.exists()) {
                            boolean temp = dir.mkdirs();
                            Log.i("CYP", "mkdirs " + temp + " " + path);
                        }
                        switch (v.getId()) {
                            case R.id.button1:
                                Log.i("CYP", "take photo pressed");
                                Intent camera_intent = new Intent();
                                camera_intent.setAction("android.media.action.IMAGE_CAPTURE");
                                // The camera writes to this fixed file. Request code 2 makes
                                // onActivityResult pass that same file on to the crop step.
                                Uri takephoto_uri = Uri.parse("file://"
                                        + Environment.getExternalStorageDirectory().getPath()
                                        + "/ContactPhoto/ContactPhoto_Forcrop");
                                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, takephoto_uri);
                                Log.i("CYP", "start camera activity");
                                startActivityForResult(camera_intent, 2);
                                break;
                            case R.id.button2:
                                Log.i("CYP", "select photo pressed");
                                // Asks the picker to crop to 480x480 and write a JPEG to
                                // Values.PHOTO_PARTH. Because return-data is false, the image is
                                // read back from that URI under request code 5, not from the
                                // result intent.
                                Uri selectphoto_uri = Uri.parse(Values.PHOTO_PARTH);
                                Intent select_intent = new Intent(Intent.ACTION_GET_CONTENT);
                                select_intent.setAction(Intent.ACTION_PICK);
                                select_intent.setType("image/*");
                                select_intent.putExtra("crop", "true");
                                select_intent.putExtra("aspectX", 480);
                                select_intent.putExtra("aspectY", 480);
                                select_intent.putExtra("outputX", 480);
                                select_intent.putExtra("outputY", 480);
                                select_intent.putExtra("scale", true);
                                select_intent.putExtra("scaleUpIfNeeded", true);
                                select_intent.putExtra("return-data", false);
                                select_intent.putExtra("output", selectphoto_uri);
                                select_intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                                Log.i("CYP", "start gallery activity");
                                startActivityForResult(select_intent, 5);
                                break;
                            case R.id.button3:
                                // Only marks the removal here. The photo row itself is deleted
                                // later, in updateContactInfo, when done is pressed.
                                photo = null;
                                contactPhoto.setImageResource(R.drawable.contact_photo_selector);
                                photoChanged = true;
                                break;
                            case R.id.button4:
                                break;
                        }
                    }
                });

                photoDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);//设置窗口弹出动画
                photoDialog.show();
                photoDialog.getButton1().setText(R.string.take_photo);
                photoDialog.getButton2().setText(R.string.select_photo);
                photoDialog.getButton3().setText(R.string.remove_photo);
                // "Remove" is offered only while a photo is present, whether it was loaded or
                // newly picked.
                if (photo != null) {
                    photoDialog.getButton3().setVisibility(View.VISIBLE);
                } else {
                    photoDialog.getButton3().setVisibility(View.GONE);
                }
                photoDialog.getButton4().setText(R.string.cancel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On success, the captured file goes to the crop activity with the same 480x480 extras
            // and output URI that the gallery path uses. Its result returns as code 7.
            case 2://TAKE PHOTO DONE AND CALL CROP APP
                Log.i("CYP", "TAKE PHOTO DONE");
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/ContactPhoto/ContactPhoto_Forcrop");
                    Log.i("CYP", "CROP PHOTO");
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 480);
                    intent.putExtra("aspectY", 480);
                    intent.putExtra("outputX", 480);
                    intent.putExtra("outputY", 480);
                    intent.putExtra("output", Uri.parse(Values.PHOTO_PARTH));
                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat",
                            Bitmap.CompressFormat.JPEG.toString());
                    startActivityForResult(intent, 7);

                }
                break;
            // Codes 5 and 7 share this path because both the gallery crop and the camera crop
            // write to Values.PHOTO_PARTH. A result that is not RESULT_OK leaves everything
            // unchanged.
            case 5://GET PHOTO FROM GALLERY DONE
            case 7://CROP DONE
                Log.i("CYP", "CROP DONE");
                if (resultCode == RESULT_OK) {
                    Uri finaluri = Uri.parse(Values.PHOTO_PARTH);
                    try {
                        photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(finaluri));
                    } catch (FileNotFoundException e) {
                        // No cropped file: the photo stays as it was.
                        e.printStackTrace();
                        break;
                    }
                    Log.i("CYP", "set photo");
                    // This keeps the top-left region of at most 480x480.
                    resizedphoto = Bitmap.createBitmap(photo, 0, 0, Math.min(480, photo.getWidth()), Math.min(480, photo.getHeight()));
                    // For example, a 600x400 result becomes a 480x400 copy, and a 480x480 result
                    // is kept whole.
                    contactPhoto.setImageBitmap(resizedphoto);
                    photoChanged =
                            true;
                }
            default:
                break;
        }
    }

    /**
     * Deletes this raw contact's data rows whose mimetype is 11, and after that the raw contact
     * itself by its id URI. Both steps key on rawcontact_id from getContactInfo.
     */
    private void deleteContact() {
        getContentResolver().delete(
                ContactsContract.Data.CONTENT_URI
                , "raw_contact_id=" + Long.valueOf(rawcontact_id) + " AND (mimetype=" + 11 + ")"
                , null);
        getContentResolver().delete(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, Long.valueOf(rawcontact_id))
                , null
                , null);
    }

    /**
     * Writes the number first, then the name, then the photo when photoChanged is set. For number
     * and name, it first queries whether a matching row exists, then updates it or inserts a new
     * one.
     */
    private void updateContactInfo() {
        String NewName = contactName.getText().toString();
        String NewNumber = contactPhoneNumber.getText().toString();
        //update number
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.DATA1, NewNumber);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, "2");
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
        // The where clause matches every phone row of this raw contact; the update narrows it to
        // the row shown, the one that held staticPhoneNumber.
        String where = "(raw_contact_id=" + Long.valueOf(rawcontact_id) + ") AND (mimetype='vnd.android.cursor.item/phone_v2')";
        Cursor mCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
        //if number is not exist ,then insert
        if (mCursor.getCount() != 0) {
            int updateok = getContentResolver().update(ContactsContract.Data.CONTENT_URI,
                    values,
                    where + " AND (data1=?)",
                    new String[] {staticPhoneNumber});
            Log.i("CYP", "update number =" + NewNumber + " update " + updateok + " rows");
        } else {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Long.valueOf(rawcontact_id));
            Uri insertok = getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            Log.i("CYP", "insert number =" + NewNumber + " insert " + insertok);
        }
        mCursor.close();
        // Cleared so the phone keys do not carry over into the name row.
        values.clear();

        //update  or insert name
        values.putNull(ContactsContract.Data.DATA1);
        values.putNull(ContactsContract.Data.DATA3);
        values.putNull(ContactsContract.Data.DATA5);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, NewName);
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
        where = "(raw_contact_id=" + Long.valueOf(rawcontact_id) + ") AND (mimetype='vnd.android.cursor.item/name')";
        mCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
        if (mCursor.getCount() != 0) {
            int updateok = getContentResolver().update(ContactsContract.Data.CONTENT_URI,
                    values,
                    where,
                    null);
            Log.i("CYP", "update name =" + NewName + " update " + updateok + " rows");
        } else {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Long.valueOf(rawcontact_id));
            Uri insertok = getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            Log.i("CYP", "insert number =" + NewNumber + " insert " + insertok);
        }
        mCursor.close();
        // A null photo here means the user chose "remove", so the photo row is deleted and nothing
        // is compressed.
        if (photoChanged) {
            if (photo == null) {
                getContentResolver().delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id=" + Long.valueOf(rawcontact_id) + " AND (mimetype='vnd.android.cursor.item/photo')", null);
            } else {
                long starttime = System.currentTimeMillis();
                //compress photo first
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ContentValues values2 = new ContentValues();
                uri = ContactsContract.Data.CONTENT_URI;
                // The full bitmap is compressed to JPEG at quality 40 and written only by update,
                // to rows whose mimetype is 11. The number of rows changed is just logged.
                photo.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                values2.put(ContactsContract.Data.RAW_CONTACT_ID, Long.valueOf(rawcontact_id));
                values2.put(ContactsContract.Data.DATA15, baos.toByteArray());
                values2.put(ContactsContract.Data.MIMETYPE, "11");
                int photoUpdate = getContentResolver().update(uri,
                        values2,
                        "raw_contact_id=" + Long.valueOf(rawcontact_id) + " AND mimetype=11",
                        null);
                Log.i("CYP", "update view_data " + photoUpdate + " rows successful");
                // The stream and values are emptied so that the second write carries only the
                // resized bytes. resizedphoto is non-null here because a non-null photo together
                // with photoChanged can only come from onActivityResult.
                baos.reset();
                values2.clear();
                resizedphoto.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                values2.put(ContactsContract.Data.RAW_CONTACT_ID, Long.valueOf(rawcontact_id));
                values2.put(ContactsContract.Data.DATA15, baos.toByteArray());
                values2.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/photo");
                // hasPhoto comes from load time. A contact that had a photo gets its row updated,
                // and one that had none gets a new row inserted.
                if (hasPhoto) {
                    Log.i("CYP", "has photo and update item");
                    getContentResolver().update(uri,
                            values2,
                            "raw_contact_id=" + Long.valueOf(rawcontact_id) + " AND (mimetype='vnd.android.cursor.item/photo')",
                            null);
                } else {
                    Log.i("CYP", "has  no photo and insert item");
                    getContentResolver().insert(uri,
                            values2);
                }
                long endtime = System.currentTimeMillis();
                Log.i("CYP", "update over,cost " + (endtime - starttime) + "ms");
            }
        }
    }
}
