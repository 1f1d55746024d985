/*
 * Lets the user tick phone entries from the device contacts and delete the chosen ones in one
 * batch. onCreate builds the list with an adapter that has no cursor, then starts an asynchronous
 * query whose cursor arrives in onQueryComplete and is swapped into the adapter. Row taps and the
 * select-all button keep rawIdSet and idSet in step with what is ticked. Confirming the delete
 * dialog does three things: it sends the contact ids out in a broadcast from a background thread,
 * hands the raw ids to ContactsDeleteService, and closes the screen.
 */
package com.galdarix.naxun.mcontacts;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.naxun.alerts.MAlertDialog;
import com.galdarix.naxun.classes.MyAdapter;
import com.umeng.fb.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ContactListForMultiDelete extends UmengBaseActivity implements
    View.OnClickListener, AdapterView.OnItemClickListener,
        ContactsQueryHandler.ContactsQueryListener{
	
	private ListView ls;
	private MyAdapter adapter;
	/**
	 * Last cursor delivered by onQueryComplete. List positions are mapped to ids through it, so it
	 * must be the same cursor the adapter shows.
	 */
	private Cursor cursor;
	private Button optionsMenuText;
	private TextView emptyText;
	
	private Button titleBack;
	
	private ImageView done;
	private ImageView back;

	private ContactsQueryHandler queryHandler;

	/* place raw id,not contact id */
	private Set<Long> rawIdSet = new HashSet<Long>();
	/**
	 * Holds contact ids as strings, in step with rawIdSet. These feed the broadcast, while
	 * rawIdSet feeds the delete service.
	 */
	private Set<String> idSet = new HashSet<String>();
	
	/**
	 * Tells whether the select-all button is in its selected state. It flips on each press that
	 * finds rows, and the button label then shows the opposite action.
	 */
	private boolean isSelectAll = false;
	/**
	 * Set by the adapter observer and read by onResume, which re-runs the query once and clears
	 * the flag.
	 */
	private boolean hasChanged = false;
	
    /**
     * Any change or invalidation the adapter reports to its observers only marks the list as
     * stale; the reload itself waits for the next onResume.
     */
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
	
	/**
	 * Copies the contact ids into an array sized to the set, so toArray fills that array in place,
	 * then broadcasts them. Exceptions are caught and dropped, so a failure here does not end the
	 * thread with an error.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String[] contactids = new String[idSet.size()];
				contactids = idSet.toArray(contactids);
				notifyContactDeleted(contactids);
			} catch(Exception e) {
				
			}
		}
		
	};
	
	/**
	 * The adapter starts with no cursor, so rows appear only once onQueryComplete supplies one.
	 * Registering the observer here is what lets hasChanged track later changes.
	 */
	private void getContactList() {
		adapter = new MyAdapter(this,
                null,
                0);
        // multiple choice
        adapter.setChoiceMode(1);
        adapter.registerDataSetObserver(dbobsvr);
        ls.setAdapter(adapter);
    }
	
	@Override
	public void onQueryComplete(Cursor cursor) {
		// A null result is ignored, and the previous cursor and selections stay. A new cursor
		// empties both id sets, because the positions they were chosen from no longer apply.
		if(cursor != null) {
			this.cursor = cursor;
			adapter.changeCursor(cursor);
			rawIdSet.clear();
			idSet.clear();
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
	 * Asks for phone data rows that have a display name. A contact with two numbers therefore
	 * shows up as two rows sharing one contact id and one raw id. Results come back through
	 * onQueryComplete, since this activity is the handler's listener.
	 */
	private void startQuery() {
		String select = "((mimetype='vnd.android.cursor.item/phone_v2') AND"
                + "(display_name NOTNULL))";

		String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID};
       
        queryHandler.startQuery(0, null, ContactsContract.Data.CONTENT_URI, 
                projection, select, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_for_checkbox);
        queryHandler = new ContactsQueryHandler(getContentResolver(), this);
        ls = (ListView)findViewById(R.id.contact_list);
        optionsMenuText = (Button)findViewById(R.id.select_all);
        optionsMenuText.setOnClickListener(this);
        
        // The empty message is built in code and laid over the whole content area. It is also set
        // as the list's empty view, so it shows when the list has no rows.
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
        
        TextView deleteText = (TextView)findViewById(R.id.done_text);
        deleteText.setText(getResources().getString(R.string.delete));
        deleteText.setTextColor(Color.RED);
        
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
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        CheckBox cb = (CheckBox)view.findViewById(R.id.check_box);
        boolean isChecked = cb.isChecked();
        
        cursor.moveToPosition(position);
        
        long raw_contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
        long contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
        if(!isChecked) {
        	rawIdSet.add(raw_contact_id);
        	idSet.add(String.valueOf(contact_id));
        } else {
        	rawIdSet.remove(raw_contact_id);
        	idSet.remove(String.valueOf(contact_id));
        }
        cb.setChecked(!isChecked);
        adapter.updateList(position, !isChecked);
        
        // If the adapter passes this notification on to its observers, hasChanged is set, and the
        // next onResume reloads the list, which empties both id sets.
        adapter.notifyDataSetChanged();
    }
	
	/**
	 * Sends a broadcast carrying the contact ids as a String array under the "ContactInfo" extra.
	 */
	private void notifyContactDeleted(String[] ContactInfo) {
		Intent intent = new Intent();
		intent.setAction("com.galdarix.nx.PhoneBookWidget.DelContactFromMcontactsMASS");
		intent.putExtra("ContactInfo", ContactInfo);
		sendBroadcast(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.done:
			// The confirm dialog appears only when something is ticked; pressing done with nothing
			// ticked does nothing. Only the left (delete) button calls submit, and the right one
			// just closes the dialog.
			if(rawIdSet.size() != 0) {
				// two-button dialog
				MAlertDialog alertDialog = new MAlertDialog(
						ContactListForMultiDelete.this,
						2,
						new MAlertDialog.DialogClickListener() {

							@Override
							public void onClick(View view) {
								switch(view.getId()) {
								case R.id.alert_dialog_left_button:
									submit();
									break;
								default:
									break;
								}
								
							}
		    		
		    	});
				alertDialog.show();
				alertDialog.getLeftButton().setTextColor(Color.RED);
				alertDialog.getLeftButton().setText(R.string.delete);
				alertDialog.getRightButton().setText(R.string.cancel);
				alertDialog.getTitle().setText(R.string.confirm_delete);
			}
			break;
		case R.id.back:
		case R.id.title_back:
			finish();
			break;
		case R.id.select_all:
			onOptionMenuSelect();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a long toast, starts the broadcast thread and the delete service, then finishes. The
	 * deletion runs after this screen is gone, so its outcome is not reported here.
	 */
	private void submit() {
		View v = getLayoutInflater().inflate(R.layout.toast, null);
    	Toast toast = new Toast(this);
    	TextView tv = (TextView)v.findViewById(R.id.message);
    	tv.setText(R.string.delete_on_going);
    	toast.setDuration(Toast.LENGTH_LONG);
    	toast.setView(v);    	
    	toast.show();
		new Thread(mRunnable).start();
		startDeleteService();
		finish();
	}
	
	/**
	 * Unboxes rawIdSet into a long array for the intent extra. The service receives raw contact
	 * ids, not contact ids.
	 */
	private void startDeleteService() {
		Intent it = new Intent(ContactListForMultiDelete.this, ContactsDeleteService.class);
		Iterator<Long> iterator = rawIdSet.iterator();
		// The array is sized from rawIdSet, which is not changed while iterating, so every slot
		// is filled.
		long[] ids = new long[rawIdSet.size()];
		int i = 0;
		while(iterator.hasNext()) {
			ids[i] = iterator.next();
			++i;
		}
		it.putExtra("com.galdarix.naxun.mcontacts.ids", ids);
		startService(it);
	}
	
	private void onOptionMenuSelect() {
		// With no cursor or zero rows the press is ignored, and isSelectAll keeps its value.
		if(cursor != null && cursor.getCount() != 0) {
			isSelectAll = !isSelectAll;
			if(isSelectAll) {
				optionsMenuText.setText(R.string.cancel);
				// Moving to -1 first makes the first moveToNext land on row 0, so every row is
				// visited. Sets drop duplicates, so a contact listed with two numbers adds only
				// one entry to each set.
				cursor.moveToPosition(-1);
				while(cursor.moveToNext()) {
					rawIdSet.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID))));
					idSet.add(String.valueOf(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))));
				}
			} else {
				optionsMenuText.setText(R.string.select_all);
				rawIdSet.clear();
				idSet.clear();
			}
			adapter.selectAll(isSelectAll);
			adapter.notifyDataSetChanged();
		}
	}
}
