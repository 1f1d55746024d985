/*
 * Lists every contact row that has a phone number and lets the user open, add, delete, import and
 * export contacts. The list is loaded off the UI thread by a ContactsQueryHandler, whose
 * onQueryComplete callback swaps the cursor into a SimpleCursorAdapter. The menu dialogs start
 * worker threads that report back through mHandler, which turns message codes into custom toasts.
 * While a job runs, isWorking holds that job's code, so a second tap only repeats the busy toast.
 * The shake listener is registered in onResume when a shared preference enables it, and
 * unregistered in onPause.
 */
package com.galdarix.naxun.mcontacts;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.naxun.alerts.MDialog;
import com.galdarix.naxun.alerts.ShakeHelper;
import com.galdarix.naxun.classes.ContactInfo;
import com.galdarix.naxun.classes.ShakeListener;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends UmengBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ContactsQueryHandler.ContactsQueryListener {
    private ListView ls;
    private SimpleCursorAdapter adapter;
    private ImageView quickSearch;
    private Intent intent;
    private Button titleBack;
    private Button importFromSim;
    private Cursor mCursor;
    private Handler mHandler;
    private TextView emptyText;
    private ContactsQueryHandler queryHandler;
    /**
     * Set by dbobsvr on any adapter change, and onResume re-runs the query when it is true.
     * Because swapCursor in onQueryComplete notifies the observer, this is already true after each
     * completed query.
     */
    private boolean hasChanged = false;
    private ShakeListener mShakeListener;

    /**
     * Written only by the IMPORT_DONE receiver; ImportFromSim counts into its own local variable
     * of the same name.
     */
    private int importNumber;
    /**
     * Both maps are keyed by display name, so each name keeps only the last number put for it.
     */
    private HashMap<String, String> phoneData = new HashMap<String, String>();
    private HashMap<String, String> simData = new HashMap<String, String>();

    /**
     * Message codes for mHandler. EXPORT_BUSY and IMPORT_BUSY are also stored in isWorking, so
     * sending isWorking replays the toast of the job that is running. A code not listed here falls
     * to the default case and shows nothing.
     */
    private static final int NO_SD_CARD = 0x000000;
    private static final int NO_SIM_CARD = 0x000001;
    private static final int EXPORT_FAIL = 0x000002;
    private static final int SHOW_TOAST = 0x000004;
    private static final int EXPORT_DONE = 0x000005;
    private static final int EXPORT_BUSY = 0x000006;
    private static final int IMPORT_BUSY = 0x000007;

    /**
     * Registered in onCreate and unregistered in onDestroy; the "count" extra defaults to 0 when
     * absent.
     */
    private BroadcastReceiver importDone = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("CYP", "receive");
            if (intent.getAction().equals("com.galdarix.naxun.IMPORT_DONE")) {
                importNumber = intent.getIntExtra("count", 0);
                String importnum = "" + importNumber;
                showToast(
                        getApplicationContext(),
                        getResources().getString(R.string.import_done)
                                + importnum
                                + getResources().getString(R.string.import_done2),
                        Toast.LENGTH_LONG);
            }
        }

    };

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
     * A null cursor leaves the adapter and the empty view as they were. startManagingCursor ties
     * the new cursor to the activity lifecycle after it replaces the old one in the adapter.
     */
    @Override
    public void onQueryComplete(Cursor cursor) {
        mCursor = cursor;
        if(mCursor != null){
            Log.d("jcx", "cursor get count"+mCursor.getCount());
            adapter.swapCursor(mCursor);
            startManagingCursor(mCursor);
            if(mCursor.getCount() == 0){
                showEmptyMessage(true);
            }else{
                showEmptyMessage(false);
            }
        }else{
            Log.d("CYP", "cursor is null");

        }

    }

    /**
     * The context argument is used only to build the Toast; the layout comes from this activity's
     * inflater.
     */
    private void showToast(Context context, String message, int duration) {
        View v = getLayoutInflater().inflate(R.layout.toast, null);
        Toast toast = new Toast(context);
        TextView tv = (TextView) v.findViewById(R.id.message);
        tv.setText(message);
        toast.setDuration(duration);
        toast.setView(v);
        toast.show();
    }

    /**
     * Queries the Data table, so there is one row per phone number. A contact with two numbers
     * therefore appears twice. Rows with a null or empty display name are left out. _ID is in the
     * projection because the cursor adapter needs it, and onItemClick reads CONTACT_ID.
     */
    private void startQuery() {
        String select = "((" + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')" +
                " AND(" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL)" +
                " AND (" + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1 )" +
                " AND (" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "!= ''" + " ))";

        String[] selectCol = {ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.Data.CONTACT_ID};

        // The result arrives asynchronously in onQueryComplete; token 0 and a null cookie are
        // passed.
        queryHandler.startQuery(0,null, ContactsContract.Data.CONTENT_URI, selectCol,select,null,ContactsContract.Contacts.SORT_KEY_ALTERNATIVE);
    }


    /**
     * Runs on the import worker thread. It fills phoneData from every phone row, so a name with
     * several numbers keeps the last one read: "Ann" read with 111 and then 222 maps to 222.
     */
    private void getPhoneData() {
        phoneData.clear();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                selection, selectionArgs, null);
        if (cursor != null) {
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phoneData.put(name, number);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Returns true only when a SIM card is present and the SIM query returns at least one row. An
     * empty SIM is reported the same way as a missing one, through NO_SIM_CARD.
     */
    private boolean getSimData() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.hasIccCard()) {
            simData.clear();
            Cursor cursor = getSIMContacts();
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    simData.put(name, number);
                    cursor.moveToNext();
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Imports each SIM entry whose name is absent from phoneData. A name already on the phone is
     * skipped, whether or not its number matches. For example, SIM {Ann:1, Bob:2} against phone
     * {Ann:9} inserts only Bob, and the toast shows 1. The count travels to the UI thread as an
     * Integer in msg.obj.
     */
    private void ImportFromSim() {
        int importNumber = 0;
        Iterator<Map.Entry<String, String>> iter = simData.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();

            String phoneNumber = phoneData.get(key);
            if (phoneNumber == null) {
                importNumber++;
                phoneInsert(key, val);
            } else if (!phoneNumber.equals(val)) {
                Log.v("CYP", "No inset to phone1");
            } else {
                Log.v("CYP", "No inset to phone2");
            }
        }
        Message msg = new Message();
        msg.what = SHOW_TOAST;
        msg.obj = importNumber;
        mHandler.sendMessage(msg);
    }

    /**
     * Uses managedQuery, so the activity owns the returned cursor.
     */
    private Cursor getSIMContacts() {
        Uri uri = Uri.parse("content://icc/adn");
        String[] projection = {"name", "phone"};
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        return managedQuery(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * The raw contact must exist first, because both data rows that follow reference its id. It is
     * inserted empty to get that id, then updated with the account and with suspended aggregation.
     * Next come a structured-name row and a phone row typed as mobile.
     */
    public void phoneInsert(String name, String num) {
        ContentValues values = new ContentValues();
        Uri rawContactUri = getContentResolver().insert(
                ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactsId = ContentUris.parseId(rawContactUri);
        values.put(ContactsContract.RawContacts.AGGREGATION_MODE,
                ContactsContract.RawContacts.AGGREGATION_MODE_SUSPENDED);
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, "Phone");
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "Local Phone Account");
        getContentResolver().update(rawContactUri, values,
                "(" + ContactsContract.RawContacts._ID + "=" + rawContactsId + ")", null);
        // The same ContentValues is reused, so it is cleared to keep raw-contact columns out of
        // the data-row inserts.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
        values.put(ContactsContract.Contacts.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
        values.put(ContactsContract.Contacts.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, num);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }


    /**
     * When called from onCreate, mCursor is still null. The adapter starts empty and gets rows
     * from swapCursor in onQueryComplete. Only the display name is bound, to contact_name.
     */
    private void getContactList() {

        String[] selectCol = {ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.Data.CONTACT_ID};

        adapter = new SimpleCursorAdapter(this, R.layout.list_items,
                mCursor, new String[]{selectCol[0]},
                new int[]{R.id.contact_name});

        adapter.registerDataSetObserver(dbobsvr);
        ls.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on every resume, because onPause always unregisters the listener.
        if (getShakeEnableStatus()) {
            mShakeListener.register();
        } else {
            mShakeListener.unregister();
        }

        if (hasChanged) {
            hasChanged = false;
            startQuery();
        }
    }

    /**
     * getContactList must run before startQuery, since onQueryComplete calls adapter.swapCursor.
     * mHandler is assigned last; it is only used by click handlers and worker threads, which
     * cannot run until onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY");
        AnalyticsConfig.setChannel("Channel ID");
        MobclickAgent.setDebugMode(true);

        setContentView(R.layout.contacts_list_fragment);

        queryHandler = new ContactsQueryHandler(getContentResolver(), this);

        ls = (ListView) findViewById(R.id.contact_list);
        ls.setOnItemClickListener(this);
        View headView = getLayoutInflater().inflate(R.layout.quick_search_item, null);

        // The header takes list position 0, which is why onItemClick subtracts one. It is not
        // selectable, so a tap on it beside the image starts no row click.
        ls.addHeaderView(headView, null, false);

        //create empty text
        emptyText = new TextView(this);
        emptyText.setText(getResources().getString(R.string.empty_list));
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.empty_text));
        emptyText.setTextColor(getResources().getColor(R.color.empty_text));
        emptyText.getPaint().setFakeBoldText(true);
        emptyText.setVisibility(View.GONE);
        // emptyText is laid over the whole content area. It is toggled both by the ListView's
        // empty-view handling and by showEmptyMessage.
        this.addContentView(emptyText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ls.setEmptyView(emptyText);


        quickSearch = (ImageView) headView.findViewById(R.id.quick_search);
        quickSearch.setOnClickListener(this);

        titleBack = (Button) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);

        importFromSim = (Button) findViewById(R.id.import_export);
        importFromSim.setOnClickListener(this);

        mShakeListener = new ShakeListener(this);
        mShakeListener.start();
        // The help screen starts only when ShakeHelper is not already the top activity. The
        // listener is then unregistered so further shakes do not launch it again, and the return
        // value reports whether it started.
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public boolean onCreateHelpView() {
                boolean startActivityResult = false;
                Log.i("CYP", "Create helper view");
                Intent intent = new Intent(ContactsActivity.this, ShakeHelper.class);
                if (!mShakeListener.checkIfTopActivity(ContactsActivity.this, "com.galdarix.naxun.alerts.ShakeHelper")) {
                    startActivity(intent);
                    mShakeListener.unregister();
                    startActivityResult = true;
                }
                return startActivityResult;
            }
        });

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.galdarix.naxun.IMPORT_DONE");
        registerReceiver(importDone, intentfilter);
        getContactList();

        startQuery();

        // Runs on the UI thread, so worker threads send codes here instead of touching views
        // themselves. SHOW_TOAST expects msg.obj to be non-null, as ImportFromSim sets it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NO_SD_CARD:
                        showToast(getApplicationContext(),
                                getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT);
                        break;
                    case NO_SIM_CARD:
                        showToast(getApplicationContext(),
                                getResources().getString(R.string.no_simcard),
                                Toast.LENGTH_SHORT);
                        break;
                    case EXPORT_FAIL:
                        showToast(getApplicationContext(),
                                getResources().getString(R.string.export_fail), Toast.LENGTH_SHORT);
                        break;
                    case SHOW_TOAST:
                        showToast(
                                getApplicationContext(),
                                getResources().getString(R.string.import_done)
                                        + msg.obj.toString()
                                        + getResources().getString(R.string.import_done2),
                                Toast.LENGTH_LONG);
                        break;
                    case EXPORT_DONE:
                        showToast(getApplicationContext(),
                                getResources().getString(R.string.export_path) + "/sdcard/contacts.vcf",
                                Toast.LENGTH_LONG);
                        break;
                    case EXPORT_BUSY:
                        showToast(getApplicationContext(), getResources().getString(R.string.export_on_going), Toast.LENGTH_SHORT);
                        break;
                    case IMPORT_BUSY:
                        showToast(getApplicationContext(), getResources().getString(R.string.import_on_going), Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void showEmptyMessage(boolean bShow) {
        if (bShow) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the receiver and observer registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(importDone);
        adapter.unregisterDataSetObserver(dbobsvr);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mShakeListener.unregister();
    }

    /**
     * 0 means idle; otherwise it holds EXPORT_BUSY or IMPORT_BUSY. It is set by worker threads and
     * read on the UI thread.
     */
    private int isWorking = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.quick_search:
                intent = new Intent(ContactsActivity.this, QuickSearch.class);
                startActivity(intent);
                break;
            case R.id.import_export:
                // Button1 opens multi-delete only when no import or export is running. Otherwise
                // it sends isWorking, which shows that job's busy toast.
                MDialog addDialog = new MDialog(this, 4, new MDialog.mDialogListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button1:
                                if (isWorking == 0) {
                                    Intent intent = new Intent(ContactsActivity.this,
                                            ContactListForMultiDelete.class);
                                    startActivity(intent);
                                } else {
                                    mHandler.sendEmptyMessage(isWorking);
                                }
                                break;
                            case R.id.button2:
                                showImportExportDialog();
                                break;
                            case R.id.button3:
                                Intent intent = new Intent(ContactsActivity.this, AddContact.class);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
                addDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                addDialog.show();

                // The labels are set after show(), on buttons the dialog already holds.
                addDialog.getButton1().setText(R.string.multi_delete);
                addDialog.getButton2().setText(R.string.import_and_export);
                addDialog.getButton3().setText(R.string.add_contact);
                addDialog.getButton4().setText(R.string.cancel);
                break;

            default:
                break;
        }
    }

    /**
     * Button1 runs the export and button2 the SIM import, each on its own thread guarded by
     * isWorking.
     */
    private void showImportExportDialog() {
        MDialog exportDialog = new MDialog(this, 3, new MDialog.mDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button1:
                        if (isWorking == 0) {
                            new Thread() {
                                public void run() {
                                    int msg;
                                    ContactInfo.ContactHandler contactHandler = ContactInfo.ContactHandler
                                            .getInstance();
                                    // isWorking is set before any work, so further taps only
                                    // produce the busy toast.
                                    isWorking = EXPORT_BUSY;
                                    mHandler.sendEmptyMessage(EXPORT_BUSY);
                                    List<ContactInfo> contacts = contactHandler
                                            .getContactInfo(ContactsActivity.this);
                                    // A null contact list is reported with the busy toast, not
                                    // with EXPORT_FAIL.
                                    if (contacts == null) {
                                        msg = EXPORT_BUSY;
                                    } else {
                                        // The return value of backupContacts is sent as the
                                        // message code, so it selects which toast appears.
                                        msg = contactHandler.backupContacts(ContactsActivity.this,
                                                contacts);
                                    }
                                    mHandler.sendEmptyMessage(msg);
                                    isWorking = 0;
                                }
                            }.start();
                        } else {
                            mHandler.sendEmptyMessage(isWorking);
                        }
                        break;
                    case R.id.button2:
                        if (isWorking == 0) {
                            new Thread() {
                                public void run() {
                                    // The busy toast is sent only after SIM rows are found.
                                    // getPhoneData must run before ImportFromSim, which compares
                                    // the SIM entries against phoneData.
                                    isWorking = IMPORT_BUSY;
                                    boolean result = getSimData();
                                    if (result) {
                                        mHandler.sendEmptyMessage(IMPORT_BUSY);
                                        getPhoneData();
                                        ImportFromSim();
                                    } else {
                                        mHandler.sendEmptyMessage(NO_SIM_CARD);
                                    }
                                    isWorking = 0;
                                }

                                ;
                            }.start();
                        } else {
                            mHandler.sendEmptyMessage(isWorking);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        exportDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        exportDialog.show();

        exportDialog.getButton1().setText(R.string.export_to_phone);
        exportDialog.getButton2().setText(R.string.import_from_sim);
        exportDialog.getButton3().setText(R.string.cancel);
    }


    /**
     * Handles request code 0 only. A returned URI whose string ends in ".vcf" is opened with
     * ACTION_VIEW as text/vcard; anything else shows the error-type toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Uri filePath = data.getData();
                Log.i("CYP", filePath.toString());
                if (filePath.toString().endsWith(".vcf")) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(filePath, "text/vcard");
                    startActivity(intent);
                } else {
                    showToast(this, getResources().getString(R.string.error_type), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * The cursor follows the list order, so tapping the first contact (list position 1) reads
     * cursor row 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // the list has a header view, so list positions are shifted by one
        mCursor.moveToPosition(position - 1);
        // The column name "contact_id" matches the value of ContactsContract.Data.CONTACT_ID,
        // which is in the query projection. The id is passed on as a string extra.
        long contactId = mCursor.getLong(mCursor.getColumnIndex("contact_id"));

        intent = new Intent(ContactsActivity.this,
                ContactDetails.class);
        intent.putExtra("contact_id", "" + contactId);

        startActivity(intent);

    }

    /**
     * Reads a setting from another package's shared preferences through createPackageContext. If
     * that package is not installed, shake stays disabled. The value is stored as a string, and
     * Boolean.parseBoolean treats anything other than "true" (in any case) as false.
     */
    private boolean getShakeEnableStatus() {
        Context otherContext = null;
        try {
            otherContext = getApplicationContext().createPackageContext("com.alririx.launcher3", Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (otherContext != null) {
            SharedPreferences settings = otherContext.getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS);
            return Boolean.parseBoolean(settings.getString("shake_enable_status", "false"));
        } else {
            return false;
        }
    }
}
