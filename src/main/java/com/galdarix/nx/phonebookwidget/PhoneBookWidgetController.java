/*
 * Acts as both the broadcast receiver and the view builder for a launcher phone book widget that
 * holds at most six contacts, one per widget cell. onReceive creates a fresh PBWdbHelper, reloads
 * the contact count, then sends each action to an add, update or delete routine. Those routines
 * change the widget database, the on-desk flag in the contacts provider and the launcher
 * provider's cell positions, and end by redrawing either one cached view or all of them.
 * generateWidgetItem is the launcher's entry point: it fetches or inflates the view for a widget
 * ID, caches it in the static mWidgetViews map and binds the stored contact or a tap-to-add
 * placeholder. All state is static, so it is shared between the launcher-side instance and every
 * receiver instance the system creates for a broadcast.
 */
package com.galdarix.nx.phonebookwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririx.launcher3.LauncherAppState;
import com.umeng.fb.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

//receives phone book widget broadcasts and builds the widget views
public class PhoneBookWidgetController extends BroadcastReceiver {
	private static final String LOG_TAG = "PhoneBookWidgetProvider";
	/**
	 * Table whose DATA1 column receives the on-desk flag written by
	 * setMContactsDataBaseWhetherContactONDesk.
	 */
	public static final Uri uri_contact = ContactsContract.Data.CONTENT_URI;
	/**
	 * Cached count of stored contacts. It is reloaded from the database in onReceive and
	 * generateWidgetItem and adjusted locally after inserts and deletes; the add paths compare it
	 * against the limit of six.
	 */
	private static int mCurNumOfContacts = 0;
	/**
	 * Written by addContact from the "widgetID" extra; the add path later takes its cell from the
	 * provider's top-left empty ID instead.
	 */
	private static int mWidgetId2Add = 0;
	/**
	 * Shared helper, replaced on every onReceive and created lazily in generateWidgetItem, so no
	 * path runs with it null.
	 */
	private static PBWdbHelper mdbHelper = null;
    /**
     * While true, addContact shows a wait message instead of opening the contact picker.
     */
    public static boolean loadingImgInBackground = false;
    public static HashMap<Integer, View> mWidgetViews; //widget views keyed by app widget ID
	/**
	 * Set only by the two-argument constructor.
	 */
	static boolean mIsShowNavigationBar = false;
	/**
	 * A BroadcastReceiver needs a no-argument constructor, so the system can create this class
	 * from the manifest; it leaves the static state unchanged.
	 */
	public PhoneBookWidgetController()
	{		
    }
    /**
     * Launcher-side constructor. It replaces the shared helper and starts an empty view cache, so
     * every earlier view for any widget ID is dropped.
     */
    public PhoneBookWidgetController(Context context, boolean isShowNavigationBar)
    {
    	mdbHelper = new PBWdbHelper(context);
    	mWidgetViews = new HashMap<Integer, View>();
    	mIsShowNavigationBar = isShowNavigationBar;
    }
      
	/**
	 * Returns the launcher view for one widget cell. It refreshes the static count, takes the
	 * cached view or inflates a new one, then binds the contact stored for that widget ID.
	 */
	public View generateWidgetItem(Context context, int appWidgetId) { 
		Log.d(LOG_TAG, "onUpdate called");
		Log.d(LOG_TAG, "Number of widgets:" + appWidgetId);
		
		if(mdbHelper == null)
			mdbHelper = new PBWdbHelper(context);
		
		mCurNumOfContacts = mdbHelper.getTotalNumbersOfContacts();
		
		View view = getCurrentLayout(context,appWidgetId);
        LoadOneContactDataByWidgetID(view,context,appWidgetId);
        return view;
	}
	
	/**
	 * Returns the same View instance for repeated calls with one widget ID. Later rebinds then
	 * change the view the launcher already shows instead of a detached copy.
	 */
	private View getCurrentLayout(Context context,int appWidgetId)
	{
		View view = null;
		if(mWidgetViews==null)
			mWidgetViews = new HashMap<Integer, View>();
		if(mWidgetViews.containsKey(appWidgetId))
			view=mWidgetViews.get(appWidgetId);
		if(view==null)
		{
	        view = LayoutInflater.from(context).inflate(R.layout.onecontact,null); 
	        ImageView nameBackView = (ImageView) view.findViewById(R.id.TVBack);
	        ViewGroup.LayoutParams nameBackParams = nameBackView.getLayoutParams();
	        nameBackView.setLayoutParams(nameBackParams);   
	        TextView nameView = (TextView) view.findViewById(R.id.TVname);
	        ViewGroup.LayoutParams nameParams = nameView.getLayoutParams();
	        nameView.setLayoutParams(nameParams);
	        // Caching here is what lets refreshWidgetAfterInstall update the visible cell;
	        // updataCellXYafterDelete clears this map, which forces fresh inflation after
	        // positions shift.
	        mWidgetViews.put(appWidgetId, view);
		}
        return view;
	}
	/**
	 * Rebinds one cell without touching the contact count. It runs after an add, an update or a
	 * launcher-side delete.
	 */
	private void refreshWidgetAfterInstall(Context context,int appWidgetId)
	{
		View view = getCurrentLayout(context,appWidgetId);
        LoadOneContactDataByWidgetID(view,context,appWidgetId);
	}    
    /**
     * Binds a cell in one of two ways. A stored contact ID other than 0 opens that contact on tap
     * and shows its photo or a fallback image. An ID of 0 shows the anonymous placeholder, and a
     * tap on it broadcasts AddContact with this widget ID.
     */
    private void LoadOneContactDataByWidgetID(final View view,final Context context, final int appWidgetId) {
    	Log.d(LOG_TAG, "LoadOneContactDataByWidgetID");
    	final Intent onAddClickIntent = new Intent(); 
    	onAddClickIntent.setAction("com.galdarix.nx.PhoneBookWidget.AddContact");//this action is used to add contact
    	onAddClickIntent.putExtra("widgetID", appWidgetId);//put wigetID to intent extra
    		    		
    		final ImageView contactPhotoView = (ImageView) view.findViewById(R.id.IV);
    		ImageView head = (ImageView) view.findViewById(R.id.IVHead);
    		final TextView contactName = (TextView) view.findViewById(R.id.TVname);
    		// The result is used without a null check, so the helper must return a contact object
    		// for every widget ID; a contact ID of 0 marks an empty cell.
    		PBWContact contact = mdbHelper.getContactByWidgetID(appWidgetId);//get contact from database by widgetID
    		if(contact.getContactID()!=0)
    		{    	
    			final Uri uri = Uri.parse("content://contacts/people/" + contact.getContactID());
    			final Intent myIntent = new Intent("android.intent.action.VIEW",uri); 
    			myIntent.addCategory("android.intent.category.HIM");
    			// NEW_TASK is required because the click may start the activity from a context
    			// that is not an Activity.
    			myIntent.setFlags(myIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    			view.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					context.startActivity(myIntent);

    				}
    			});
    			contactName.setText(contact.getName());
    			Bitmap photoBitmap = contact.getPhoto();
    			// The head overlay stays hidden over a real photo and is shown only when the
    			// fallback image is used.
    			head.setVisibility(View.GONE);
    			if(photoBitmap == null)
    			{
    				// The fallback image is chosen by the cell's launcher position, so it follows
    				// the cell when positions shift.
    				photoBitmap = PhoneBookWidgetUtils.getDefaultImgByPosition(context,6,getPositionByWidgetID(appWidgetId));
    				head.setVisibility(View.VISIBLE);
    			}
    			contactPhotoView.setImageBitmap(photoBitmap);
    		}else
    		{
    			Log.d(LOG_TAG, "LoadOneContactDataByWidgetID load default contact");
    			// Tapping an empty cell broadcasts AddContact, which onReceive sends to
    			// addContact, which opens the contact picker.
    			view.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					context.sendBroadcast(onAddClickIntent);
    				}
    			});	
    			contactName.setText(context.getResources().getString(R.string.anonymous));	
    			Bitmap photoBitmap = PhoneBookWidgetUtils.getDefaultImgByPosition(context,6,getPositionByWidgetID(appWidgetId));
    			contactPhotoView.setImageBitmap(photoBitmap);
    			head.setVisibility(View.VISIBLE);
    		}   	
    		
        }
    /**
     * Asks the launcher provider for the cell position of a widget. A result of -1 becomes
     * position 1, so the default-image lookup always gets a usable position.
     */
    private int getPositionByWidgetID(int widgetID)
    {
    	int position = LauncherAppState.getLauncherProvider().getPositionByWidgetID(widgetID);
    	if(position == -1)//this means may be some error happend
    	{
    		position=1;
    		Log.e(LOG_TAG, "setThisPBWPositionWhetherOccupied Error!");
    	}
    	return position;
    }
    
    //marks in the contacts data whether this contact is on the desk
    private void setMContactsDataBaseWhetherContactONDesk(Context context,int contactID,String value)
    {
    	// Writes a flag value ("1" when placed, "0" when removed) into the contact's data row. It
    	// first looks up the raw contact ID through the contact's phone rows.
    	Log.d(LOG_TAG, "setMContactsDataBaseWhetherContactONDesk");
    	String[] projection_contact = new String[] {
    			ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
    			};
    	
    	// contactID is an int, so the selection is a plain numeric comparison.
    	final String selOfContact = "(" + ContactsContract.Data.CONTACT_ID + "=" + contactID + ")";

    	// A contact with no phone rows returns an empty cursor, and then nothing is written.
    	Cursor cur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection_contact, selOfContact, null, null);
    	//the phone data row gives the raw_contact_id of the contact
    	if (cur != null && cur.moveToFirst())
        {
            // Only the first phone row is read, so if the contact spans several raw contacts, only
            // the first one's row is updated.
            String rawcontact_id = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));//get raw_contact_id
            // Parsing the string with Long.valueOf throws NumberFormatException on a non-numeric
            // value; the update is limited to that raw contact's rows whose MIMETYPE column equals
            // 11.
            final String where = "(" + ContactsContract.Data.RAW_CONTACT_ID + "=" + Long.valueOf(rawcontact_id) + ")" + " AND (" + ContactsContract.Data.MIMETYPE + "=11)";            			

        	ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.DATA1, value);
            context.getContentResolver().update(uri_contact, values, where, null);                
        }
    	// The cursor is closed whether or not a row was found.
    	if(cur!=null)
    	{
    		cur.close();
    	}
    }
    
    /**
     * Applies a contact edit to the widget. The extra must be a String[] of at least three
     * elements: ID, name and number. A wrong extra type throws ClassCastException, which the catch
     * absorbs.
     */
    private void updataContactInfoFromMcontacts(Context context,Intent intent,boolean withPhoto)
    {
    	Log.d(LOG_TAG, "updataContactInfoFromMcontacts");
    	String[] contactinfoFromMcontact = null;
		try{
			contactinfoFromMcontact  = (String[])intent.getSerializableExtra("ContactInfo");
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "updataContactInfoFromMcontacts getSerializableExtra getSerializableExtra !!!");
			Log.e(LOG_TAG, e.toString());
			return;
		}
		//format:contactinfoFromMcontact[0]=contactID contactinfoFromMcontact[1]=contactName contactinfoFromMcontact[2]=contactNumber
		if(contactinfoFromMcontact == null)
		{
			Log.e(LOG_TAG, "updataContactInfoFromMcontacts is null !!!");
			return;
		}else
		{	
			PBWContact contact2updata = new PBWContact();
			contact2updata.setContactID(mdbHelper.string2Int(contactinfoFromMcontact[0]));//set contact ID that we want to updata			
			contact2updata.setName(contactinfoFromMcontact[1]);//setName
			contact2updata.setTelNumber(contactinfoFromMcontact[2]);//set number
			
			ArrayList<Integer> allContastIDList = mdbHelper.getAllContactsID();
			// Edits to contacts that are not on the widget are ignored.
			if(allContastIDList.indexOf(contact2updata.getContactID())==-1)//if the database have no such contact, return
			{
				Log.d(LOG_TAG, "updataContactInfoFromMcontacts noSuchContact !!!");
				return;
			}
			
			// Without a photo, only name and number are rewritten. The photo branch reloads the
			// picture from the contacts provider and rewrites it together with the text.
			if(withPhoto==false)
			{
				int updataContactRet = mdbHelper.updataContact(contact2updata.getContactID(), contact2updata.getName(), contact2updata.getTelNumber());
				if(updataContactRet==1)
				{
					Log.d(LOG_TAG, "updataContactInfoFromMcontacts updateContactSucessful !!!");
				}
				else
				{
					Log.e(LOG_TAG, "updataContactInfoFromMcontacts updateContactFail !!!");
				}
			}
			else
			{
				int widgetID = mdbHelper.getWidgetIDByContactID(contact2updata.getContactID());
				Bitmap photo = getPhotoByContactID(context, contact2updata.getContactID(), widgetID);
				mdbHelper.updataContactWithIMG(contact2updata.getContactID(), contact2updata.getName(), contact2updata.getTelNumber(), photo);
			}
			// The cell is rebound after either branch so it shows the new name or photo.
			int widgetID = mdbHelper.getWidgetIDByContactID(contact2updata.getContactID());
			refreshWidgetAfterInstall(context,widgetID);//refresh the widget which add this contact					
		}	
    }  
    
    private void delContactInfoFromMcontacts(Context context,Intent intent)
    {
    	// Removes one contact given as a single String ID. Both RemoveContactFromDesk and
    	// DelContactFromMcontacts are sent here.
    	Log.d(LOG_TAG, "delContactInfoFromMcontacts");
    	String contactinfoFromMcontact = null;
		try{
			contactinfoFromMcontact  = (String)intent.getSerializableExtra("ContactInfo");
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "delContactInfoFromMcontacts getSerializableExtra getSerializableExtra !!!");
			Log.e(LOG_TAG, e.toString());
			return;
		}
		
		if(contactinfoFromMcontact == null)
		{
			Log.e(LOG_TAG, "delContactInfoFromMcontacts is null !!!");
			return;
		}else 
		{						
			PBWContact contact2del = new PBWContact();
			contact2del.setContactID(mdbHelper.string2Int(contactinfoFromMcontact));//set contactID that we want to del						
			
			ArrayList<Integer> allContastIDList = mdbHelper.getAllContactsID();
			if(!allContastIDList.contains(contact2del.getContactID()))//if the database have no such contact, return
			{
				Log.d(LOG_TAG, "delContactInfoFromMcontacts noSuchContact !!!");
				return;
			}
			// Must run before delContactByID: it looks up the widget ID from the contact ID, which
			// no longer resolves once the row is gone. It also clears the view cache.
			updataCellXYafterDelete(contact2del.getContactID());//we must updata cellX Y after del contact
			int delRet = mdbHelper.delContactByID(contact2del.getContactID());
			// The on-desk flag is reset only when the delete reported affected rows.
			if(delRet!=0)
			{	
				setMContactsDataBaseWhetherContactONDesk(context, contact2del.getContactID(), "0");//set this contact deleted in table mContacts
			}
			// All widgets are redrawn even if the delete failed, so the launcher matches the
			// provider's shifted positions.
			notifyLauncherUpdataPBWUI();//refresh the widgets
		}
    }
    private void delContactInfoFromMcontactsMASS(Context context,Intent intent)
    {
    	// Bulk version of the single delete: the extra is a String[] of contact IDs. IDs missing
    	// from the widget are skipped, and the launcher is notified once at the end.
    	Log.d(LOG_TAG, "delContactInfoFromMcontacts");
    	String[] contactinfoFromMcontact = null;
		try{//here we offer technology for mutil delect
			contactinfoFromMcontact  = (String[])intent.getSerializableExtra("ContactInfo");
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "delContactInfoFromMcontacts getSerializableExtra getSerializableExtra !!!");
			Log.e(LOG_TAG, e.toString());
			return;
		}
		//format: each element is a contactID
		if(contactinfoFromMcontact == null)
		{
			Log.e(LOG_TAG, "delContactInfoFromMcontacts is null !!!");
			return;
		}else 
		{						
			int delRet = 0;
			boolean delFlag = true;
			// The ID list is read once before the loop, so membership is checked against the state
			// before any deletion.
			ArrayList<Integer> allContastIDList = mdbHelper.getAllContactsID();
			for(int i=0;i<contactinfoFromMcontact.length;i++)
			{
				int contastID2del = mdbHelper.string2Int(contactinfoFromMcontact[i]);
				if(!allContastIDList.contains(contastID2del))//if the database have no such contact, skip it
				{
					continue;
				}
				updataCellXYafterDelete(contastID2del);//we must updata cellX Y after del contact
				delRet = mdbHelper.delContactByID(contastID2del);
				if(delRet!=0)
				{		
					setMContactsDataBaseWhetherContactONDesk(context, contastID2del, "0");//set this contact deleted in table mContacts
				}
				// delFlag goes false after the first known ID. For example, input {"3","99"} with
				// only 3 stored deletes one contact and sends one notification; if no ID is known,
				// nothing is redrawn.
				delFlag = false;
			}
			if(!delFlag)
				notifyLauncherUpdataPBWUI();	//refresh the widgets
		}
    }
    /**
     * Drops every cached view and asks the launcher provider to shift cell positions after the
     * contact's widget.
     */
    private void updataCellXYafterDelete(int contactID)
    {

        if(mWidgetViews!=null)
            mWidgetViews.clear();
        int widgetid = mdbHelper.getWidgetIDByContactID(contactID);
    	LauncherAppState.getLauncherProvider().updataPositionAfterDelete(widgetid);
    }
    private void notifyLauncherUpdataPBWUI()
    {
    	LauncherAppState.getLauncherProvider().notifyLauncherUpdataPBWUI();    	
    }
    /**
     * Handles the picker's answer for an add. It checks the limit and duplicates, claims the
     * top-left empty cell, stores the contact with its photo, sets the on-desk and occupied flags,
     * and then rebinds that cell.
     */
    private void getContactInfoFromMcontacts(Context context,Intent intent)
    {
    	//format:contactinfoFromMcontact[0]=contactID contactinfoFromMcontact[1]=contactName contactinfoFromMcontact[2]=contactNumber
    	Log.d(LOG_TAG, "getContactInfoFromMcontacts begin");
    	String[] contactinfoFromMcontact = null;
		try{
			contactinfoFromMcontact  = (String[])intent.getSerializableExtra("ContactInfo");
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "getContactInfoFromMcontacts getSerializableExtra getSerializableExtra !!!");
			Log.e(LOG_TAG, e.toString());
			return;
		}
		
		if(contactinfoFromMcontact == null)
		{
			Log.e(LOG_TAG, "getContactInfoFromMcontacts is null !!!");
			return;
		}else if((mCurNumOfContacts + 1) > 6)//adding this contact would make more than 6 contacts
		{
			String hint = context.getResources().getString(R.string.cantMoreThan6Contacts);
			popupInfo(hint,context);
			return;
		} else 
		{						
			PBWContact contact2add = new PBWContact();
			contact2add.setContactID(mdbHelper.string2Int(contactinfoFromMcontact[0]));//set contact ID
			contact2add.setName(contactinfoFromMcontact[1]);//setName
			contact2add.setTelNumber(contactinfoFromMcontact[2]);//set number
			
			ArrayList<Integer> allContastIDList = mdbHelper.getAllContactsID();
			// A contact already on the widget is rejected without a popup.
			if(allContastIDList.contains(contact2add.getContactID()))	//if the database have this contact, I'll return
			{
				Log.d(LOG_TAG, "getContactInfoFromMcontacts Already Have This Contact !!!");
				return;
			}
			
			
			// The cell comes from the provider's first empty widget, not from mWidgetId2Add.
			int topLeftEmptyWidget = LauncherAppState.getLauncherProvider().getTopLeftEmptyID();
			// A negative ID means no free cell, and the same six-contact popup is shown.
			if(topLeftEmptyWidget>=0)//if we got an empty widget, get the photo from the contacts and insert the contact into the database
			{
				Bitmap contactPhotoPicture = getPhotoByContactID(context,contact2add.getContactID(),topLeftEmptyWidget);//get mcontact phooto
	        	contact2add.setPhoto(contactPhotoPicture);
	        		            				        		            	
	            contact2add.setWigetID(topLeftEmptyWidget);//because I have get one widget, so I can get it's id and set the id to the this new contact, and then insert to database
				// A return of -1 means the insert failed; the flags and the count are then left
				// alone.
				if(mdbHelper.insertNewContact2DB(contact2add)!=-1)
				{					
					setMContactsDataBaseWhetherContactONDesk(context, contact2add.getContactID(),"1");//set whether contact's on the desk
					setThisPBWPositionWhetherOccupied(topLeftEmptyWidget,true);	//set this widgetID is an "occupied"
					mCurNumOfContacts++;				
				}
	        	Log.d(LOG_TAG, "getContactInfoFromMcontacts clipbitmap and insert to db end");
				
				// Brings the local count back in line with the database if the insert did not
				// take.
				if(mCurNumOfContacts != mdbHelper.getTotalNumbersOfContacts())	
				{
					Log.e(LOG_TAG, "getContactInfoFromMcontacts addContactFail");
					mCurNumOfContacts = mdbHelper.getTotalNumbersOfContacts();
				}			
				// The cell is rebound even after a failed insert, so it keeps showing the
				// placeholder.
				refreshWidgetAfterInstall(context,topLeftEmptyWidget);	//refresh the widget which add this contact							
			}else 
			{
				String hint = context.getResources().getString(R.string.cantMoreThan6Contacts);
				popupInfo(hint, context);
				Log.e(LOG_TAG, "getContactInfoFromMcontacts more than 6 contacts");
			}
		}
    }

    /**
     * Returns the clipped contact photo, or null when the contacts provider has no photo stream
     * for the ID.
     */
    private Bitmap getPhotoByContactID(Context context,int contactID, int widgetID)
    {
    	Bitmap contactPhotoPicture = null;
    	Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactID);
    	InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),uri);
    	if(input!=null)
		{
			contactPhotoPicture = PhoneBookWidgetUtils.clipBitmapForContacts2(BitmapFactory.decodeStream(input));
		}		
    	return contactPhotoPicture;
    }
    
    /**
     * The provider returns 1 on success; any other result is only logged.
     */
    private void setThisPBWPositionWhetherOccupied(int widgetID,boolean state)
    {
    		int setRet = LauncherAppState.getLauncherProvider().setThisPBWPositionWhetherOccupied(widgetID,state);
    	if(setRet!=1)	
    	{
    		Log.e(LOG_TAG, "setThisPBWPositionWhetherOccupied Error!");
    	}
    }
    /**
     * First step of adding. With fewer than six contacts and no background load running, it stores
     * the requesting widget ID and opens the contact picker; the picker later answers with
     * AddContactFromMcontacts.
     */
    private void addContact(Context context,Intent intent)
    {
    	Log.d(LOG_TAG, "addContact");
		// "> 5" is the same test as reaching six contacts.
		if(mCurNumOfContacts > 5)
		{
			String hint = context.getResources().getString(R.string.cantMoreThan6Contacts);
			popupInfo(hint, context);		
		}
		else if(PhoneBookWidgetController.loadingImgInBackground == true)
		{
			String hint = context.getResources().getString(R.string.loadDataPleaseWait);
			popupInfo(hint, context);
		}
		else		
		{
			// Missing extras or no activity to handle the picker action land in the catch, which
			// shows the cantFindmContacts message.
			try {
				Bundle extras= intent.getExtras();
				mWidgetId2Add = extras.getInt("widgetID");//get widgetId and we will use it later
            	Intent intentToMContact = new Intent();
        		intentToMContact.setAction("android.intent.action.PICK11");//this action is used to open mcontact's listview.
        		intentToMContact.putExtra("from", "widget");
    			intentToMContact.setFlags(intentToMContact.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    			context.startActivity(intentToMContact);    			
            } catch (Exception e) { 	
            	String hint = context.getResources().getString(R.string.cantFindmContacts);
    			popupInfo(hint, context);
            } 	
		}
    }
    
    @Override  
    public void onReceive(Context context, Intent intent) { 
    	String action = intent.getAction();
    	// A fresh helper and count on every broadcast keep the static state current, whichever
    	// instance the system created.
    	mdbHelper = new PBWdbHelper(context);
        mCurNumOfContacts = mdbHelper.getTotalNumbersOfContacts();
        Log.d(LOG_TAG, "onReceive currentNumbers=" + mCurNumOfContacts);
		Log.d(LOG_TAG, "onReceive action=" + action); 
		
		
		if (intent.getAction().equals("com.galdarix.nx.PhoneBookWidget.AddContact")) {
            addContact(context,intent);
		}
		else if(intent.getAction().equals("com.galdarix.nx.PhoneBookWidget.AddContactFromMcontacts"))
		{
			getContactInfoFromMcontacts(context,intent);
		}
		else if(intent.getAction().equals("com.galdarix.nx.PhoneBookWidget.UpdataContactFromMcontacts"))
		{
			updataContactInfoFromMcontacts(context,intent,false);
		}
		else if(intent.getAction().equals("com.galdarix.nx.PhoneBookWidget.UpdataContactWithImgFromMcontacts"))
		{
			updataContactInfoFromMcontacts(context,intent,true);
		}
        else if(intent.getAction().equals("com.galdarix.nx.PhonebookWidget.DEL_FROM_LAUNCHER")){
            onDeletedFromLauncher(context,intent);
        }	
		else if(intent.getAction().equals("com.galdarix.nx.PhoneBookWidget.RemoveContactFromDesk"))
		{
			delContactInfoFromMcontacts(context,intent);
		}
		else if(intent.getAction().equals("com.galdarix.nx.PhoneBookWidget.DelContactFromMcontacts"))
		{														
			delContactInfoFromMcontacts(context,intent);
		}
		else if(intent.getAction().equals("com.galdarix.nx.PhoneBookWidget.DelContactFromMcontactsMASS"))
		{
			delContactInfoFromMcontactsMASS(context,intent);
		}
	}
	/**
	 * Handles removal of a widget from the launcher. A missing extra gives INVALID_APPWIDGET_ID.
	 * After the delete, the cell is rebound and shows the placeholder.
	 */
	public void onDeletedFromLauncher(Context context,Intent intent){
		Log.d(LOG_TAG, "onDeletedFromLauncher called"); 
		int appWidgetId = intent.getIntExtra("APP_WIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID);
	
		delContactByWidgetID(context,appWidgetId);		
		
		refreshWidgetAfterInstall(context,appWidgetId);
		Log.d(LOG_TAG, "onDeletedFromLauncher called end");
	}
	/**
	 * Deletes by widget ID and lowers the count only when rows were removed. Unlike the
	 * contact-side deletes, it does not shift positions or notify the launcher.
	 */
	private void delContactByWidgetID(Context context,int widgetID)
	{
		//get contact's id by wiget'id, then delect it from mcontact table and setmcontact'table whether on desk
		int contactID = mdbHelper.getContactIDByWidgetID(widgetID);
		int delRet = mdbHelper.delContactByID(contactID);			
		if(delRet!=0)
		{
			mCurNumOfContacts--;	
			setMContactsDataBaseWhetherContactONDesk(context, contactID, "0");
			Log.d(LOG_TAG, "deleteContactConfirm delContactSucessful !!!");
		}
		else
		{
			Log.e(LOG_TAG, "deleteContactConfirm del contact fail !!!");
		}
	}
	/**
	 * Shows a message through PopInfoActivity; NEW_TASK is needed because the caller is a receiver
	 * context.
	 */
	private void popupInfo(String info,Context context)
	{
		Intent intent = new Intent(context, PopInfoActivity.class);
		intent.putExtra("infoText", info);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
