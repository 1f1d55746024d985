/*
 * Shows the contacts whose sort key starts with one letter, chosen by the "phonebook_bucket"
 * extra, in a list that opens a contact's details when tapped. onCreate reads the extras, binds an
 * adapter that starts with no cursor and calls startQuery. startQuery builds a selection on the
 * contacts Data table and hands it to queryHandler, and the result comes back through
 * onQueryComplete into both mCursor and the adapter. onItemClick reads the contact id from
 * mCursor, so list rows and cursor rows must stay in step.
 */
package com.galdarix.naxun.mcontacts;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.naxun.classes.MyAdapter2;

public class QuickSearchDetails extends UmengBaseActivity implements AdapterView.OnItemClickListener,
        ContactsQueryHandler.ContactsQueryListener
{
    private ListView ls;
    private TextView title;
    private Button titleBack;

    private String familyName;
    private String bucket;
    private String contactTitle = null;
    private String TAG = "QuickSearchDetails";

    private Cursor mCursor;
    private CursorAdapter mAdapter;
    private ContactsQueryHandler queryHandler;

    private boolean hasChanged = false;
    /**
     * Sets hasChanged whenever the adapter's data changes or is invalidated; it is registered in
     * onCreate and removed in onDestroy.
     */
    private DataSetObserver dbobsvr = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            hasChanged = true;
        }

        @Override
        public void onInvalidated()
        {
            hasChanged = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.umeng.fb.R.layout.quick_search);

        // The handler is given this activity as its listener, so the rows from startQuery arrive
        // in onQueryComplete.
        queryHandler = new ContactsQueryHandler(getContentResolver(), this);

        title = (TextView) findViewById(com.umeng.fb.R.id.title_text);
        title.setText(com.umeng.fb.R.string.quick_search);

        ls = (ListView) findViewById(com.umeng.fb.R.id.contact_list);
        ls.setOnItemClickListener(this);

        titleBack = (Button) findViewById(com.umeng.fb.R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        Intent data = getIntent();
        // bucket must hold a number, because startQuery parses it; contactTitle is null when the
        // extra is absent.
        familyName = data.getStringExtra("family_name");
        bucket = data.getStringExtra("phonebook_bucket");
        contactTitle = data.getStringExtra("contact_title");
        Log.d(TAG, "familyName=" + familyName + ",bucket=" + bucket + ",contactTitle=" + contactTitle);

        // The adapter has no cursor at first, so the list stays empty until the first query result
        // is swapped in.
        mAdapter = new MyAdapter2(this, null, 0);
        mAdapter.registerDataSetObserver(dbobsvr);
        ls.setAdapter(mAdapter);

        startQuery();
    }

    @Override
    protected void onDestroy()
    {
        mAdapter.unregisterDataSetObserver(dbobsvr);
        mAdapter.changeCursor(null); // closes the last cursor
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (hasChanged)
            hasChanged = false;
    }

    @Override
    public void onQueryComplete(Cursor cursor)
    {
        // A null result is still stored in mCursor but is not passed to the adapter, so the list
        // keeps its previous rows.
        mCursor = cursor;

        if (mCursor != null)
            mAdapter.changeCursor(mCursor);
    }

    private void startQuery()
    {
        // bucket is the 1-based index of the first letter of the sort key
        String Capital = String.valueOf((char) (Integer.parseInt(bucket) + 'A' - 1));
        // Example: bucket "3" gives 3 + 'A' - 1 = 67, which is 'C', and 'c' on this line; parseInt
        // throws on a null or non-numeric bucket.
        String Lower = String.valueOf((char) (Integer.parseInt(bucket) + 'a' - 1));

        String addct = "";
        String addcts = "";
        if (contactTitle != null)
        {
            // QuickSearch already joined the names with "','", so the title lists them as
            // separate literals.
            // The leading ")" closes the uppercase LIKE group. Rows whose sort key equals the
            // title then match as a further OR alternative.
            addct = ")" + " OR (" + "sort_key" + " in ('" + contactTitle + "')";
            // Bucket 209 uses this form instead, so the title list narrows the matching rows
            // rather than adding more.
            addcts = " AND (" + "sort_key" + " in ('" + contactTitle + "'))";
        }

        // For bucket "3" with no title, the other branch ends in AND((sort_key like 'c%') OR
        // (sort_key like 'C%'))), matching keys that start with either case of the letter.
        String select;
        // bucket 209 collects names that do not start with a Latin letter
        if (bucket.equals("209"))
        {
            // A row qualifies when the first character of sort_key falls outside the 'A'..'z'
            // range, so keys that start with a Latin letter of either case are left out.
            select = "((" + Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "')" + " AND(" + Data.DISPLAY_NAME
                    + " NOTNULL) AND (" + "has_phone_number" + "=1 ) AND (" + Data.DISPLAY_NAME + "!= '' ) AND("
                    + "( substr (" + "sort_key" + ",1,1) not between 'A' and 'z' )" + addcts + "))";
        }
        else
            select = "((" + Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "')" + " AND(" + Data.DISPLAY_NAME
                    + " NOTNULL) AND (" + Phone.HAS_PHONE_NUMBER + "=1 ) AND (" + Data.DISPLAY_NAME + "!= '' ) AND("
                    + "(" + "sort_key" + " like '" + Lower + "%') OR (" + "sort_key" + " like '" + Capital
                    + "%'" + addct + ")))";

        // Phone._ID supplies the "_id" column that CursorAdapter needs, and CONTACT_ID is the
        // column onItemClick reads.
        String[] selectCol =
        {
                Data.DISPLAY_NAME, Phone._ID, Data.CONTACT_ID, "sort_key"
        };

        // Token 0 and a null cookie are passed; rows are ordered by the alternative sort key.
        queryHandler.startQuery(0, null, Data.CONTENT_URI, selectCol, select, null, Data.SORT_KEY_ALTERNATIVE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position in the list is the row number in mCursor because the adapter shows that
        // same cursor.
        mCursor.moveToPosition(position);
        String id_in = mCursor.getString(mCursor.getColumnIndex(Data.CONTACT_ID));

        Intent contactIntent = new Intent(this, ContactDetails.class);
        contactIntent.putExtra("contact_id", id_in);
        startActivity(contactIntent);
    }
}
