/*
 * Shows a single-choice list of contacts that have phone numbers, loaded asynchronously through
 * ContactsQueryHandler, and returns the picked contact's id, name and number to the caller.
 * onCreate reads the ids already chosen and builds the adapter before it starts the query, and
 * onQueryComplete then swaps in the result cursor and resets the selection. A row click looks up
 * the contact's first phone number with a blocking query and stores it under key 0 in the
 * ContactInfoMap, which Done hands back as the "ContactInfo" extra. A DataSetObserver flags
 * adapter notifications so that onResume queries again.
 */
package com.galdarix.naxun.mcontacts;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdarix.naxun.alerts.MAlertDialog;
import com.galdarix.naxun.classes.ContactInfoMap;
import com.galdarix.naxun.classes.MyAdapter;
import com.umeng.fb.R;

public class ContactListForSOS extends UmengBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ContactsQueryHandler.ContactsQueryListener
{
	private ListView ls;
	private TextView emptyText;
	private ImageView back;
	private ImageView done;
	private Button titleBack;
	private TextView title_text;
	private Intent intent;
	private ContactsQueryHandler queryHandler;
	private Cursor cursor;
	
	private MyAdapter adapter;
	private int remains;
	/**
	 * Position of the checked row in the cursor, or -1 when nothing is checked.
	 */
	private int chosenPosition=-1;
	private boolean hasChanged=false;
	private ContactInfoMap contacts;
	/**
	 * Contact ids already on the SOS list; a missing extra becomes {-1}, so checkID still has an
	 * array to scan.
	 */
	private long ids[];
	
	/**
	 * Any adapter notification, including the one sent on each pick, sets hasChanged, and the next
	 * onResume then queries again.
	 */
	private DataSetObserver dbobsvr=new DataSetObserver()
	{

		@Override
		public void onChanged() {
			hasChanged=true;
		}

		@Override
		public void onInvalidated() {
			hasChanged=true;
		}		
	};
	private void getContactList(){
		// The cursor field is still null here, so the list stays empty until onQueryComplete. This
		// has to run before startQuery because onQueryComplete calls changeCursor on the adapter.
		adapter=new MyAdapter(ContactListForSOS.this, cursor, 0);
		adapter.registerDataSetObserver(dbobsvr);
		ls.setAdapter(adapter);
		ls.setChoiceMode(ListView.CHOICE_MODE_SINGLE);		
	}
	@Override
	public void onQueryComplete(Cursor cur) {
		this.cursor=cur;
		// With a null cursor the previous rows and selection stay as they were.
		if(cursor!=null){
			adapter.changeCursor(cursor);
			// Rows in the new cursor may sit at different positions, so the old pick and its
			// stored info are dropped.
			chosenPosition=-1;
			contacts.clear();
			if(cursor.getCount()==0)
				showEmptyMessage(true);
			else
				showEmptyMessage(false);			
		}		
	}
	private void showEmptyMessage(boolean bShow) 
	{

		if(bShow)
			emptyText.setVisibility(View.VISIBLE);
		else
			emptyText.setVisibility(View.GONE);
	}
	
	private void startQuery()
	{
		// Picks Data rows of the phone type whose display name is non-null and non-empty and whose
		// contact has a number, so a contact with two numbers appears as two rows.
		String select = "(" + ContactsContract.Data.MIMETYPE + "='" +
			ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')"
			+ " AND ((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("
			+ ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1 ) AND ("
			+ ContactsContract.Contacts.DISPLAY_NAME + "!= '' ))";
		String selectCol[] = { ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID };
		
		// Token 0 and a null cookie; rows come back sorted by sort_key_alt.
		queryHandler.startQuery(0, null, ContactsContract.Data.CONTENT_URI, selectCol,
			select,null, "sort_key_alt");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_for_radiobutton);
		Log.i("CYP","ListForSOS on create ");
		queryHandler= new ContactsQueryHandler(getContentResolver(),this);
		
		ls=(ListView)findViewById(R.id.contact_list);
		emptyText= new TextView(this);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				getResources().getDimension(R.dimen.empty_text));
		emptyText.getPaint().setFakeBoldText(true);
		emptyText.setTextColor(getResources().getColor(R.color.empty_text));
		emptyText.setText(getResources().getString(R.string.empty_list));
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setVisibility(View.GONE);
		// The empty text is added over the layout at a fixed height of 570 pixels and also set as
		// the list's empty view.
		addContentView(emptyText,new LayoutParams(LayoutParams.MATCH_PARENT,570));
		ls.setEmptyView(emptyText);
		
		ls.setOnItemClickListener(this);
		
		done= (ImageView)findViewById(R.id.done);
		done.setOnClickListener(this);
		
		back= (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);

		title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText(R.string.contact_list_pick_name);
		
		titleBack=(Button)findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);
		
		intent=this.getIntent();	
		ids=intent.getLongArrayExtra("EmergencyContactsId");
		if(ids==null)
		{
			ids= new long[]{-1};
		}
		// Defaults to -2 when the caller sends no remainder.
		remains=intent.getIntExtra("EmergencyContactRemainder", -2);
		
		contacts= new ContactInfoMap();
		
		getContactList();
		startQuery();
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (hasChanged) {
			hasChanged = false;
			startQuery();
		}
	}	
	
	@Override
	protected void onDestroy() 
	{
		adapter.unregisterDataSetObserver(dbobsvr);
		adapter.changeCursor(null); // closes the last cursor
		super.onDestroy();
	}
	
	/**
	 * Linear scan over ids; with the {-1} fallback only id -1 matches.
	 */
	private boolean checkID(long id){
		boolean found=false;
		for(int i=0;i<ids.length;i++){
			if(ids[i]==id){
				found= true;
				break;
			}
		}
		return found;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// The list position maps directly to the cursor row, because the adapter is built on this
		// cursor.
		cursor.moveToPosition(position);
		long contact_id=cursor.getLong(cursor.getColumnIndex(
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

		
		if(checkID(contact_id)){
			Log.i("CYP","Contact_ID = "+contact_id+" is aleady in the SOS list");
			MAlertDialog alertDialog = new MAlertDialog(this,1, new MAlertDialog.DialogClickListener(){
				@Override
				public void onClick(View view) {
				}
			});	
			alertDialog.show();
			alertDialog.getLeftButton().setText(R.string.ok);
			alertDialog.getTitle().setText(R.string.already_on_sos_list);
			return;
		}
		String contactInfo[]= getContactInfo(contact_id);
		if(contactInfo==null){
			MAlertDialog alertDialog = new MAlertDialog(this,1, new MAlertDialog.DialogClickListener(){
				@Override
				public void onClick(View view) {
				}
			});	
			alertDialog.show();
			alertDialog.getLeftButton().setText(R.string.ok);
			alertDialog.getTitle().setText(R.string.error_add_to_desktop);			
			// A contact without a number is not picked; the previous pick stays.
			return;
		}
		RadioButton rb=(RadioButton)view.findViewById(R.id.radioButton);
		rb.setChecked(true);
		// Clears the mark on the old row before marking the new one, so at most one row shows as
		// chosen.
		if(chosenPosition!=-1){
			adapter.updateList(chosenPosition, false);
		}
		adapter.updateList(position, true);
		adapter.notifyDataSetChanged();
		chosenPosition=position;
				
		// The map holds at most one entry, always under key 0.
		if(contacts.size()>0){
			contacts.clear();
		}
		contacts.put(0,contactInfo);

	}
	/**
	 * Reads the contact's phone rows and uses only the first one. It returns {id as text, name,
	 * number} with every space removed, so "12 34 56" becomes "123456", or null when the contact
	 * has no phone row.
	 */
	private String[] getContactInfo(long contact_id){
		String select="("+Phone.CONTACT_ID+"="+contact_id+")";
		String projection[]={Phone.NUMBER,Phone.DISPLAY_NAME};
		
		String contactinfo[]= new String[3];
		Cursor cur = getContentResolver().query(
				Phone.CONTENT_URI,projection, select,null, null);
		if(cur.moveToFirst()){
			cur.moveToFirst();
			contactinfo[0]=contact_id+"";
			contactinfo[1]= cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));
			contactinfo[2]= cur.getString(cur.getColumnIndex(Phone.NUMBER));
			contactinfo[2]=contactinfo[2].replace(" ", "");
			cur.close();
		}
		else{
			cur.close();
			contactinfo=null;
		}
		
		return contactinfo;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
		case R.id.title_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		// RESULT_OK is sent even when nothing was picked; the map is then empty.
		case R.id.done:
			intent = new Intent();
			intent.putExtra("ContactInfo",contacts);
			setResult(RESULT_OK,intent);
			finish();
			break;
		}
	}
}
