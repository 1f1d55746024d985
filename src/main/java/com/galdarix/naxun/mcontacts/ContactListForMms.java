/*
 * Lets the user tick several phone entries and returns them to the caller as Data row ids and Data
 * URIs. ContactsQueryHandler runs the query in the background and calls back onQueryComplete,
 * which hands the cursor to the adapter and clears earlier picks. Picks are held in pickedIds,
 * changed by item taps and by the select-all toggle, and read only by submit when done is pressed
 * with at most 100 chosen. A DataSetObserver on the adapter marks changes so onResume can run the
 * query again.
 */
package com.galdarix.naxun.mcontacts;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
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

import com.galdarix.naxun.alerts.MAlertDialog;
import com.galdarix.naxun.classes.MyAdapter;
import com.umeng.fb.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ContactListForMms extends UmengBaseActivity implements android.view.View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener, ContactsQueryHandler.ContactsQueryListener {
	private ListView ls;
	private Cursor cursor;
	private MyAdapter adapter;
	private ContactsQueryHandler queryHandler;
	private Button optionsMenu;
	private boolean isSelectAll = false;
	private ImageView done;
	private ImageView back;
	private Button titleBack;
	/**
	 * A LinkedHashSet drops duplicate taps and keeps pick order, so submit returns ids in the
	 * order they were first chosen.
	 */
	private Set<Long> pickedIds = new LinkedHashSet<Long>();
	private TextView emptyText;
	
	private boolean hasChanged = false;
	/**
	 * Item taps and select-all call notifyDataSetChanged, which also sets this flag, so the next
	 * onResume requeries and onQueryComplete then clears pickedIds.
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
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.contact_list_for_checkbox);
		
		queryHandler = new ContactsQueryHandler(getContentResolver(), this);
   	 	TextView title_text=(TextView)findViewById(R.id.title_text);
		title_text.setText(R.string.contact_list_pick_name);
		
        optionsMenu = (Button)findViewById(R.id.select_all);
        optionsMenu.setOnClickListener(this);
        ls = (ListView) findViewById(R.id.contact_list);
        emptyText = new TextView(this);
        
        emptyText.setText(getResources().getString(R.string.empty_list));
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.empty_text));
        emptyText.setTextColor(getResources().getColor(R.color.empty_text));
        emptyText.getPaint().setFakeBoldText(true);
        emptyText.setVisibility(View.GONE);
        addContentView(emptyText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ls.setEmptyView(emptyText);
        done = (ImageView) findViewById(R.id.done);
        done.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        titleBack=(Button) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);
		ls.setOnItemClickListener(this);
		
		
		getContactList();
		startQuery();
	}
	private void getContactList(){
		// Starts without a cursor; rows appear only once onQueryComplete supplies one.
		adapter = new MyAdapter(this, null, 0);
		adapter.setChoiceMode(1);
		adapter.registerDataSetObserver(dbobsvr);
		ls.setAdapter(adapter);
	}
    private void startQuery(){
    	String[] projection = new String[] {
    			ContactsContract.Data.DISPLAY_NAME ,
    			ContactsContract.Data._ID,
    			ContactsContract.Data.CONTACT_ID};
            // Keeps only phone rows that have a non-null, non-empty display name, a phone number
            // and DATA2 equal to 2; results are ordered by sort_key_alt.
            final String selection = 
            	"(" + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') AND (("
                    + ContactsContract.Data.DISPLAY_NAME 
                    + " NOTNULL) AND ("
                    + ContactsContract.Data.HAS_PHONE_NUMBER + "=1 ) AND ("
                    + ContactsContract.Data.DISPLAY_NAME + "!= '' ) AND" + "(" 
                    + ContactsContract.Data.DATA2 + "=2" + "))";
                    
    	queryHandler.startQuery(0, null, ContactsContract.Data.CONTENT_URI, projection, 
    			selection, null, "sort_key_alt");
    }
	/**
	 * A null cursor leaves the adapter and picks untouched; otherwise picks are cleared because
	 * the ids held may not match the new rows.
	 */
	public void onQueryComplete(Cursor c){
		this.cursor = c;
		if(cursor != null){
        	adapter.changeCursor(cursor);
        	pickedIds.clear();
        	if (cursor.getCount() == 0) {
        		showEmptyMessage(true);
        	}
        	else {
        		showEmptyMessage(false);
        	}
        }
	}
	
	private void showEmptyMessage(boolean bShow) {
        if (bShow) {
            emptyText.setVisibility(View.VISIBLE);
        }
        else {
            emptyText.setVisibility(View.GONE);
        }
    }   
	
	@Override
    protected void onResume() {
        super.onResume();
        if(hasChanged == true){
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	CheckBox cb = (CheckBox)view.findViewById(R.id.check_box);
		boolean cbIschecked = cb.isChecked();
		// The box's state before the toggle decides the action: unchecked adds the row id, checked
		// removes it, and the adapter is told the new state for that position.
		if(!cbIschecked){
			pickedIds.add(id);
			Log.d("CYP","add to hashset"+id);
		}
		else{
			pickedIds.remove(id);
		}
		cb.setChecked(!cbIschecked);
		adapter.updateList(position, !cbIschecked);
		adapter.notifyDataSetChanged();
		
    }
    
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.done:
			
			// More than 100 picks shows a warning and keeps the screen open; exactly 100 is still
			// submitted.
			if(pickedIds.size()>100){
				MAlertDialog alertDialog=new MAlertDialog(ContactListForMms.this,1,
						new MAlertDialog.DialogClickListener(){
							public void onClick(View v){
								
							}
				});
				alertDialog.show();
				alertDialog.getLeftButton().setText(R.string.ok);
				alertDialog.getTitle().setText(R.string.warning_too_many_selected);
			}
			else{
			submit();
			finish();
			}
			break;
		case R.id.select_all:
			onOptionMenuSelect();
			break;
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
        case R.id.title_back:
        	setResult(RESULT_CANCELED);
			finish();
			break;
		}
		
	} 
	private void submit(){
		long[] data = new long[pickedIds.size()];
		Uri[] uris = new Uri[pickedIds.size()];
        Iterator<Long> iter = pickedIds.iterator();
        ArrayList<Long> picks = new ArrayList<Long>();
        while(iter.hasNext()){
        	picks.add(iter.next());
        }
		for(int i = 0; i < picks.size(); i++){
			data[i] = picks.get(i);
			uris[i] = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, picks.get(i));
			Log.i("CYP","data at "+i+" is "+data[i]);
		}
		Intent intent = new Intent();
		
		// Both extras carry the same picks, one as raw ids and one as URIs; the result is set here
		// and finish follows in onClick.
		intent.putExtra("com.mediatek.contacts.list.pickdataresult", data);
		intent.putExtra("com.android.contacts.extra.PHONE_URIS", uris);
		
		setResult(RESULT_OK, intent);
	}
	private void onOptionMenuSelect(){
		
		// Does nothing while no query result is loaded or the list is empty, so the toggle state
		// does not change then.
		if(cursor ==null||cursor.getCount() == 0)
				return;
		isSelectAll = !isSelectAll;
		if (isSelectAll){
			optionsMenu.setText(R.string.cancel);
			// Rewinding to -1 makes the first moveToNext land on row 0, so every row's _ID is
			// added.
			cursor.moveToPosition(-1);
			while(cursor.moveToNext()){
				pickedIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID))));
			}
		}
		else{
			optionsMenu.setText(R.string.select_all);
			// Clearing removes all picks, including ones ticked individually before select-all was
			// used.
			pickedIds.clear();
		}
		adapter.selectAll(isSelectAll);
		adapter.notifyDataSetChanged();
		
	}
	
}
