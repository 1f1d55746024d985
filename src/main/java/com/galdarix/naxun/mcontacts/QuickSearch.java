/*
 * Shows one list row per initial-letter group of contacts that have phone numbers, loaded without
 * blocking the UI. getContactList starts a ContactsQueryHandler query, and onQueryComplete stores
 * the cursor. cursorToList then rebuilds three position-aligned lists before the adapter is
 * notified. Tapping a row opens QuickSearchDetails for that group. A DataSetObserver flag makes
 * onResume query again.
 */
package com.galdarix.naxun.mcontacts;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.naxun.utils.PingYinUtil;
import com.umeng.fb.R;

import java.util.ArrayList;
import java.util.List;

public class QuickSearch extends UmengBaseActivity implements AdapterView.OnItemClickListener, ContactsQueryHandler.ContactsQueryListener {

    private TextView title;
    private Button titleBack;
    private ListView ls;
    /**
     * The three lists share positions: entry i in each describes the same group. contactList is
     * also the adapter's backing list, so it is cleared and refilled in place.
     */
    private List<String> contactList;
    private List<String> phonebook_buckets;
    private List<String> contactTitleList;
    private boolean hasChanged = false;
    /**
     * Set to false once any sort_key initial needed the PingYinUtil conversion to reach a letter.
     * Nothing sets it back to true.
     */
    private boolean isNormalLoad = true;
    private Cursor mCursor;
    private ContactsQueryHandler queryHandler;
    private ArrayAdapter<String> mAdapter;
    /**
     * notifyDataSetChanged in onQueryComplete also fires this observer, so every finished load
     * sets hasChanged, and the next onResume queries again.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_search);

        queryHandler = new ContactsQueryHandler(getContentResolver(), this);

        title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.quick_search);
        ls = (ListView) findViewById(R.id.contact_list);
        ls.setOnItemClickListener(this);
        titleBack = (Button) findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initiate list
        contactList = new ArrayList<String>();
        phonebook_buckets = new ArrayList<String>();
        contactTitleList = new ArrayList<String>();
        mAdapter = new ArrayAdapter<String>(this, R.layout.list_items, R.id.contact_name, contactList);
        mAdapter.registerDataSetObserver(dbobsvr);
        ls.setAdapter(mAdapter);
        getContactList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasChanged) {
            hasChanged = false;
            getContactList();
        }
    }

    @Override
    public void onQueryComplete(Cursor cursor) {
        mCursor = cursor;
        if (mCursor != null) {
            // Hands the cursor's lifecycle to the activity.
            startManagingCursor(mCursor);
            cursorToList();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getContactList() {
        //init selection,columns and sort way
        String selection = "((mimetype='vnd.android.cursor.item/phone_v2') AND(display_name NOTNULL) AND (has_phone_number=1" +
                " ) AND (display_name!= '' ))";
        String[] selectColumns = {"display_name", "sort_key"};
        String sortOrder = "sort_key";
        queryHandler.startQuery(0, null, ContactsContract.Data.CONTENT_URI, selectColumns, selection, null, sortOrder);

    }

    private void cursorToList() {
        String listItem = null;
        String currentIndex = null;
        String titleListItem = null;
        String bucket = null;

        if (contactList != null) {
            contactList.clear();
        }
        if (phonebook_buckets != null) {
            phonebook_buckets.clear();
        }
        if (contactTitleList != null) {
            contactTitleList.clear();
        }
        // Walks the sorted rows, adds each group when the initial changes, and adds the last group
        // after the loop. For example, Anna, Alex and Bob give "A A" and "B B". Alex is skipped
        // because listItem already contains "A", so titleListItem is "A Anna".
        if (mCursor.moveToFirst()) {
            do {
                String name = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                // Cannot throw on an empty name, because the selection excludes empty display
                // names.
                String firstname = name.substring(0, 1);
                String index = mCursor.getString(mCursor.getColumnIndex("sort_key")).substring(0, 1);
                //if not a-zA-Z character, get first character's pinyin's first character; if that is a-zA-Z, point isNormalLoad false
                char index_firstchar = index.charAt(0);
                if (!((index_firstchar >= 'a' && index_firstchar <= 'z') || (index_firstchar >= 'A' && index_firstchar <= 'Z'))) {
                    // A first character that is not an ASCII letter is converted with
                    // PingYinUtil.converterToFirstSpell, and the result's first character becomes
                    // the index.
                    index = PingYinUtil.converterToFirstSpell(String.valueOf(index_firstchar));
                    index_firstchar = index.charAt(0);
                    if ((index_firstchar >= 'a' && index_firstchar <= 'z') || (index_firstchar >= 'A' && index_firstchar <= 'Z')) {
                        isNormalLoad = false;
                    }
                }
                // Any index that does not start with a letter maps to bucket 209, so digits and
                // symbols all fall into a single "#" group.
                if (getBucket(index).equals(String.valueOf(209))) {
                    index = "#";
                }
                if (currentIndex == null || !currentIndex.equalsIgnoreCase(index)) {

                    if (listItem != null) {
                        contactList.add(listItem);
                        contactTitleList.add(titleListItem);
                        phonebook_buckets.add(bucket);
                    }
                    currentIndex = index;
                    bucket = getBucket(index);
                    listItem = currentIndex.toUpperCase() + " " + firstname;
                    titleListItem = currentIndex.toUpperCase() + " " + name;
                } else if (currentIndex.equalsIgnoreCase(index)) {
                    // The check runs on the whole row text, group letter included, so a first
                    // character already present there is not added again.
                    if (!listItem.contains(firstname)) {
                        listItem += (" " + firstname);
                        titleListItem += (" " + name);
                    }
                }

            } while (mCursor.moveToNext());
            contactList.add(listItem);
            contactTitleList.add(titleListItem);
            phonebook_buckets.add(bucket);
        }
    }

    /**
     * Maps a letter to 1 through 26 regardless of case, so "c" and "C" both give "3". Any other
     * first character gives "209".
     */
    private String getBucket(String s) {
        char first = s.charAt(0);
        int number = 209;
        if (first >= 'a' && first <= 'z') {
            number = first - 'a' + 1;
        } else if (first >= 'A' && first <= 'Z') {
            number = first - 'A' + 1;
        }
        return Integer.toString(number);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String family = contactList.get(position).substring(0, 1);
        String bucket = phonebook_buckets.get(position);
        // Joins the group's entries with "','". For example, "A Anna Alex" becomes
        // "A','Anna','Alex".
        String contact_titles = contactTitleList.get(position).replace(" ", "','");
        Intent intent = new Intent(this, QuickSearchDetails.class);
        intent.putExtra("family_name", family);
        intent.putExtra("phonebook_bucket", bucket);
        // The name list is passed only when the pinyin conversion was used during the load.
        if (!isNormalLoad) {
            intent.putExtra("contact_title", contact_titles);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        mAdapter.unregisterDataSetObserver(dbobsvr);
        super.onDestroy();
    }
}
