/*
 * Shows raw contacts in a single-choice list and returns the chosen contact's id, name and first
 * phone number to the caller. An asynchronous query fills the adapter through onQueryComplete, and
 * chosenPosition records the one chosen row. Each tap first checks a per-contact data row through
 * isOnDesktop, which may insert that row. A contact whose value there reads "1" cannot be chosen
 * and gets a one-button dialog instead. Pressing done sets the activity result, broadcasts the
 * same intent, then finishes.
 */
package com.galdarix.naxun.mcontacts;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdarix.naxun.alerts.MAlertDialog;
import com.galdarix.naxun.classes.MyAdapter;
import com.umeng.fb.R;

public class ContactListForPickSingleContact extends UmengBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        ContactsQueryHandler.ContactsQueryListener {
	
	private ListView ls;
	private MyAdapter adapter;
	private Cursor cursor;
	private TextView emptyText;
	
	private Button titleBack;
	
	private ImageView done;
	private ImageView back;
	
	private ContactsQueryHandler queryHandler;
	
	/**
	 * Row position of the chosen contact, or -1 when none. It is reset on every query result
	 * because positions in the new cursor may differ.
	 */
	private int chosenPosition = -1;
	/**
	 * Set by the adapter observer; onResume re-runs the query once when it is set.
	 */
	private boolean hasChanged = false;
	
	private DataSetObserver dbobsvr = new DataSetObserver() {
        @Override
        public void onChanged() {
        	hasChanged = true;
        }

        @Override
        public void onInvalidated() {
        	hasChanged = true;
        }
    };
	
	private void getContactList() {
		adapter = new MyAdapter(this,
                null,
                0);
        // single choice
        adapter.setChoiceMode(0);
        adapter.registerDataSetObserver(dbobsvr);
        ls.setAdapter(adapter);
    }
	
	@Override
	public void onQueryComplete(Cursor cursor) {
		// A null cursor is ignored, leaving the old list and choice in place.
		if(cursor != null) {
			this.cursor = cursor;
			adapter.changeCursor(cursor);
			chosenPosition = -1;
			if(cursor.getCount() == 0) {
				showEmptyMessage(true);
			} else {
				showEmptyMessage(false);
			}
		}
	}
	
	private void showEmptyMessage(boolean bShow) {
		if(bShow) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Keeps raw contacts that are not marked deleted and have a non-empty name. The account clause
	 * drops a row only when both account name and type contain "sim". For example, name "sim1"
	 * with type "local" passes, while name "sim1" with type "sim" is left out. SQLite LIKE ignores
	 * ASCII case, so "SIM" matches too.
	 */
	private void startQuery() {
		String select = "(" + "deleted" + "=0)"
                + " AND (display_name NOTNULL) AND (display_name!='') AND "
                + "(account_name not like '%sim%' or account_type not like '%sim%')";

        String[] projection = {ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.CONTACT_ID};
       
        queryHandler.startQuery(0, null, ContactsContract.RawContacts.CONTENT_URI, 
                projection, select, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_for_radiobutton);
        queryHandler = new ContactsQueryHandler(getContentResolver(), this);
        TextView text = (TextView)findViewById(R.id.title_text);
        text.setText(R.string.contact_list_pick_name);
        ls = (ListView)findViewById(R.id.contact_list);
        
        emptyText = new TextView(this);
        emptyText.setText(getResources().getString(R.string.empty_list));
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.empty_text));
        emptyText.setTextColor(getResources().getColor(R.color.empty_text));
        emptyText.getPaint().setFakeBoldText(true);
        emptyText.setVisibility(View.GONE);
        addContentView(emptyText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ls.setEmptyView(emptyText);
        ls.setOnItemClickListener(this);
        
        done = (ImageView)findViewById(R.id.done);
        done.setOnClickListener(this);
        
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        
        titleBack = (Button)findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);
        
        getContactList();
        
        startQuery();
    }
	
	@Override
    protected void onResume() {
    	super.onResume();
    	if(hasChanged) {
    		hasChanged = false;
    		startQuery();
    	}
    }
	
	@Override
    protected void onDestroy() {
        adapter.unregisterDataSetObserver(dbobsvr);
        adapter.changeCursor(null); // closes the last cursor
        super.onDestroy();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The HOME key closes this screen, and the event still goes on to the default handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_HOME:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        RadioButton rb = (RadioButton)view.findViewById(R.id.radioButton);
        
        cursor.moveToPosition(position);
        
        // The contact id is read from the cursor row at the tapped position. isOnDesktop runs on
        // every tap, and for a contact without the checked row it creates one.
        long contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
        // Only a result of 1 blocks the choice; both 0 and -1 let the row be chosen. The dialog's
        // single button has an empty handler, so it only closes the dialog.
        if(isOnDesktop(contact_id)==1) {
        	// one-button dialog
        	MAlertDialog alertDialog = new MAlertDialog(
        			ContactListForPickSingleContact.this,
        			1,
        			new MAlertDialog.DialogClickListener() {

						@Override
						public void onClick(View arg0) {
						}
		    		
		    	});
        	alertDialog.show();
        	alertDialog.getLeftButton().setText(R.string.ok);
			alertDialog.getTitle().setText(R.string.already_on_desktop);
        } else {
        	// Marking the new row before clearing the old one. Unmarking chosenPosition keeps only one
        	// row chosen.
        	rb.setChecked(true);
            
            if(chosenPosition != -1) {
                adapter.updateList(chosenPosition, false);
            }
       
            adapter.updateList(position, true);
            adapter.notifyDataSetChanged();
            
            chosenPosition = position;
        }
        
        
    }
	
	/**
	 * Returns {contact id, name, number}, taken from the first phone row only; null when the
	 * contact has no phone row.
	 */
	private String[] getContactInfo(long contact_id) {
        // The id is concatenated into the selection string. No sort order is given, so with
        // several phone rows the provider decides which one comes first.
        String select = "(contact_id=" + contact_id + ")";
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        String[] contactinfo = new String[3];
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, select, null, null);
        if(null != c && c.moveToFirst()) {
            contactinfo[0] = "" + contact_id;
            contactinfo[1] = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contactinfo[2] = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Spaces are stripped from the number, so "12 34 56" becomes "123456"; other
            // separators are kept.
            contactinfo[2] = contactinfo[2].replace(" ", "");
        } else {
            contactinfo = null;
        }
        if(null != c) {
            c.close();
        }
        return contactinfo;
    }
	
	/**
	 * Returns the raw contact id from the contact's first data row, or -1 when the contact has no
	 * data rows. With several raw contacts, the result follows the provider's row order.
	 */
	private long getRawId(long contact_id) {
		String select = "(contact_id=" + contact_id + ")";
        String[] projection = {ContactsContract.Data.RAW_CONTACT_ID};
        Cursor c = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
        		projection, select, null, null);
        long rawId = -1;
        if(c.moveToFirst()) {
        	rawId = c.getLong(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
        }
        c.close();
		return rawId;
	}
	
	/* returns 1 if the contact is on the desktop, 0 if not, -1 if it has no raw contact */
	private int isOnDesktop(long contact_id) {
		// Selects DATA1 from this contact's rows whose mimetype is 11, and only the first row is
		// read.
		Cursor c = null;
		c = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] {ContactsContract.Data.DATA1},
				"(" + ContactsContract.Data.CONTACT_ID + "=" + contact_id + ")" 
				+ "AND(" + ContactsContract.Data.MIMETYPE + "=11)",
                null,
                null);
		c.moveToFirst();
		// With no such row, the raw id is looked up. If one exists, a row with DATA1 set to 0 is
		// inserted and 0 is returned, so later calls find that row and take the else branch. If
		// the contact has no data row at all, nothing is inserted and -1 is returned.
		if(c.getCount() == 0) {
			c.close();
			ContentValues v = new ContentValues();
			long raw_id = getRawId(contact_id);
			if(raw_id == -1)
				return -1;
			v.put(ContactsContract.Data.RAW_CONTACT_ID, raw_id);
			v.put(ContactsContract.Data.MIMETYPE, 11);
			v.put(ContactsContract.Data.DATA1, 0);
			getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
			return 0;
		} else {
			String str = c.getString(0);
			c.close();
			// The stored value counts only when it is exactly the string "1"; any other value
			// gives 0.
			if(str.equals("1")) {
				Log.i("CYP", "on desktop,return 1");
				return 1;
			}
			Log.i("CYP", "not on desktop return 0");
			return 0;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// submit runs before finish so the result it sets is in place when the activity closes.
		case R.id.done:
			submit();
			finish();
			break;
		case R.id.back:
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void submit() {
		// With nothing chosen, or a contact without a number, no result is set, so the caller
		// receives RESULT_CANCELED.
		if(chosenPosition != -1) {
			// The current cursor and chosenPosition are reset together in onQueryComplete, so the
			// position always refers to this cursor.
			cursor.moveToPosition(chosenPosition);
			long contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
			String[] data = getContactInfo(contact_id);
			if(data == null) {
				return;
			}
			// One intent serves as both the activity result and the broadcast, and the action is
			// set after setResult. Its "ContactInfo" array holds the id, name and number in that
			// order.
			Intent intent = new Intent();
			intent.putExtra("ContactInfo", data);
			setResult(RESULT_OK, intent);
			intent.setAction("com.galdarix.nx.PhoneBookWidget.AddContactFromMcontacts");
			sendBroadcast(intent);
		}
	}
	
}
