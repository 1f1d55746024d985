/*
 * Drives a home-screen widget that shows up to six contacts, each bound to one widget ID in a
 * local table kept by PBWdbHelper. Every broadcast passes through onReceive, which rebuilds the
 * helper and reloads the contact count, then picks a handler by action string to add, update or
 * delete contacts. Unknown actions go to the base class, which calls onUpdate and the other
 * callbacks. The handlers change the local table, write an on-desk flag ("1" or "0") into the
 * system contacts data, and tell the launcher provider which positions are used. They then rebuild
 * the RemoteViews of the affected widgets. onEnabled brings the local table and those flags back
 * in line.
 */
package com.galdarix.nx.phonebookwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.RemoteViews;

import com.alririx.launcher3.LauncherAppState;
import com.umeng.fb.R;

import java.io.InputStream;
import java.util.ArrayList;

public class PhoneBookWidgetProvider extends AppWidgetProvider {
	private static final String TAG = "PhoneBookWidgetProvider";
	/**
	 * Data table URI, used both to read and to write the on-desk flag rows.
	 */
	public static final Uri uri_contact = ContactsContract.Data.CONTENT_URI;
	/**
	 * Cached count of contacts in the local table. It is reloaded in every onReceive and onUpdate
	 * and changed locally after adds and deletes, so the six-contact limit can be checked.
	 */
	private static int mCurNumOfContacts = 0;
	/**
	 * Holds the widget ID from the most recent add-click broadcast.
	 */
	private static int mWidgetId2Add = 0;
	/**
	 * Shared static helper. It is replaced with a new instance at the start of every onReceive and
	 * in onEnabled, and every other method assumes one of those has already run.
	 */
	private static PBWdbHelper mdbHelper = null;
	/**
	 * While true, addContact refuses to open the picker and shows the wait message instead.
	 */
	public static boolean loadingImgInBackground = false;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d(TAG, "onUpdate called");
		final int numberOfWidgets = appWidgetIds.length;
		Log.d(TAG, "Number of widgets:" + numberOfWidgets);
		
		// mdbHelper already exists here, because AppWidgetProvider.onReceive is what calls this
		// method, and the override creates the helper before passing the broadcast to super.
		mCurNumOfContacts = mdbHelper.getTotalNumbersOfContacts();
		
		for (int i=0; i<numberOfWidgets; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds); 
	}


	/**
	 * Every widget uses the one onecontact layout. A fresh RemoteViews is built for each render,
	 * so nothing from an earlier render carries over.
	 */
	private RemoteViews getCurrentLayout(Context context) {
		int layout = R.layout.onecontact;
		RemoteViews rv = new RemoteViews(context.getPackageName(), layout);
		return rv;
	}

	private void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews rv = getCurrentLayout(context);
		LoadOneContactDataByWidgetID(rv, context, appWidgetId);
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}
	
    /**
     * Same render as updateAppWidget, but it gets the manager itself, so broadcast handlers with
     * only a Context can redraw a widget.
     */
    private void refreshWidgetAfterInstall(Context context, int appWidgetId){
	  	RemoteViews rv = getCurrentLayout(context);
	  	LoadOneContactDataByWidgetID(rv,context, appWidgetId);
	  	AppWidgetManager manager = AppWidgetManager.getInstance(context);
	  	manager.updateAppWidget(appWidgetId, rv);
    }

	/**
	 * If the local table maps this widget to a contact (ID other than 0), tapping the image opens
	 * that contact and the widget shows its name and stored photo. Otherwise tapping sends the
	 * AddContact broadcast and the widget shows the anonymous label. In both cases, a missing
	 * photo is replaced by the default image for the widget's launcher position.
	 */
	private void LoadOneContactDataByWidgetID(RemoteViews rv,Context context, int appWidgetId) {
		Log.d(TAG,  "LoadOneContactDataByWidgetID");
		
		Intent onAddClickIntent = new Intent();
		onAddClickIntent.setAction("com.galdarix.nx.PhoneBookWidget.AddContact");
		onAddClickIntent.putExtra("widgetID",appWidgetId);
		// The widget ID is used as the request code, so each widget keeps its own PendingIntent.
		// FLAG_UPDATE_CURRENT then refreshes its widgetID extra.
		PendingIntent onAddClickPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, onAddClickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);// Set default click intent
		
		int rivID = R.id.IV;
		int rtvID = R.id.TVname;
		int rivfID = R.id.IVF;
		
		PBWContact contact = mdbHelper.getContactByWidgetID(appWidgetId);
		
		// A contact ID of 0 marks an empty slot. The returned object is used without a null check,
		// so the helper must always return one.
		if(contact.getContactID() != 0)//add contact ok
		{		
			Uri uri = Uri.parse("content://contacts/people/" + contact.getContactID());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			i.addCategory("android.intent.category.HIM");
			i.setFlags(i.getFlags()| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			PendingIntent pendingDialIntent = PendingIntent.getActivity(context, 0, i, 0);
			rv.setOnClickPendingIntent(rivfID, pendingDialIntent);
			rv.setTextViewText(rtvID, contact.getName());
			
			Bitmap photo = contact.getPhoto();
			
			if(photo != null){
				rv.setBitmap(rivID, "setImageBitmap", photo);
			}
			else{
				// Same call as in the empty-slot branch, so a contact without a photo shows the
				// same default image as an empty slot in that position.
				photo = PhoneBookWidgetUtils.getDefaultImgByPosition(context,6,getPositionByWidgetID(appWidgetId));
				rv.setBitmap(rivID, "setImageBitmap", photo);
			}
		}else{//load default add module
			Log.d(TAG,  "LoadOneContactDataByWidgetID load default contact");
			rv.setOnClickPendingIntent(rivfID, onAddClickPendingIntent);
			rv.setTextViewText(rtvID, context.getResources().getString(R.string.anonymous));
			
			Bitmap photo = PhoneBookWidgetUtils.getDefaultImgByPosition(context,6,getPositionByWidgetID(appWidgetId));
			rv.setBitmap(rivID, "setImageBitmap", photo);
		}				
	}
	
	/**
	 * Asks the launcher provider where the widget sits. A result of -1 means not found and is
	 * turned into position 1, so the default-image lookup still gets a usable position.
	 */
	private int getPositionByWidgetID(int widgetID){
		int result = LauncherAppState.getLauncherProvider().getPositionByWidgetID(widgetID);
		if(result == -1){
			Log.e(TAG, "setThisPBWPositionWhetherOccupied Error!");
			result = 1;
		}
		return result;
	}	
	
	/**
	 * Finds the first raw contact ID among the contact's phone rows, then writes the flag into the
	 * COMPANY column of that raw contact's data rows with mimetype 11. Example: contactID 42 gives
	 * select "(contact_id=42)"; if the first row has raw_contact_id "57", the update uses
	 * "(raw_contact_id=57) AND (mimetype=11)". A contact with no phone rows gets no write.
	 */
	private void setMContactsDataBaseWhetherContactONDesk(Context context,int contactID, String flag){
		  Log.d(TAG, "setMContactsDataBaseWhetherContactONDesk");
		  String[] projection = { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID};
		  String select = "("
					+ ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactID + ")";
		  Cursor cur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, select, null, null);
		  if(cur.moveToFirst()){
			String rawcontact_id = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
			String where = "("
					+ ContactsContract.Data.RAW_CONTACT_ID + "=" + Long.valueOf(rawcontact_id) + ")"
					+" AND ("
					+ ContactsContract.Data.MIMETYPE + "=11" + ")";

			ContentValues values = new ContentValues();
			values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, flag);
			// update only changes existing rows and never inserts one, so a raw contact without
			// such a row never carries the flag.
			context.getContentResolver().update(uri_contact, values, where, null);
		   }	
		if(cur != null){
			cur.close();
		}
	}
	
	/**
	 * "ContactInfo" is a String[] of {id, name, number}. Contacts not in the local table are
	 * ignored. When withImg is true, the photo is reloaded from system contacts before the row is
	 * stored, and afterwards the widget holding the contact is redrawn.
	 */
	private void updataContactInfoFromMcontacts(Context context, Intent intent, boolean withImg){
		Log.d(TAG, "updataContactInfoFromMcontacts");
		String [] contactinfoFromMcontact = null;
		try
		{
			// If the extra is not a String[], the cast throws and the handler returns without
			// changing anything.
			contactinfoFromMcontact = (String[]) intent.getSerializableExtra("ContactInfo");
		}catch(Exception e){
			Log.e(TAG, "updataContactInfoFromMcontacts getSerializableExtra getSerializableExtra !!!");
			Log.e(TAG, e.toString());
			return;			
		}
		
		
		if(contactinfoFromMcontact == null){
			Log.e(TAG, "updataContactInfoFromMcontacts is null !!!");
		}else{
			PBWContact contact2updata = new PBWContact();
			contact2updata.setContactID(mdbHelper.string2Int(contactinfoFromMcontact[0]));
			contact2updata.setName(contactinfoFromMcontact[1]);
			contact2updata.setTelNumber(contactinfoFromMcontact[2]);
			
			ArrayList<Integer> allContastIDList = mdbHelper.getAllContactsID();
			
			// Only contacts already placed on the widget are updated.
			if(allContastIDList.indexOf(contact2updata.getContactID()) == -1){// no exist
				Log.d(TAG, "updataContactInfoFromMcontacts noSuchContact !!!");
				return;
			}
			
			if(withImg){//while updata photo,need check widget IDs
				// The widget ID is looked up first, so a contact with no photo gets the default
				// image for its own position.
				int widgetID = mdbHelper.getWidgetIDByContactID(contact2updata.getContactID());
				Bitmap photo = getPhotoByContactID(context,contact2updata.getContactID(),widgetID);
				int retVal = mdbHelper.updataContactWithIMG(contact2updata.getContactID(), contact2updata.getName(), contact2updata.getTelNumber(),photo);
				if(retVal != -1){
				}
				
			}else{
				if(mdbHelper.updataContact(contact2updata.getContactID(), contact2updata.getName(), contact2updata.getTelNumber()) == 1){
					Log.d(TAG, "updataContactInfoFromMcontacts updateContactSucessful !!!");
				}
				else
				{
					Log.e(TAG, "updataContactInfoFromMcontacts updateContactFail !!!");
				}
			}
			
			// The redraw runs whether or not the table update succeeded.
			refreshWidgetAfterInstall(context,mdbHelper.getWidgetIDByContactID(contact2updata.getContactID()));
		}
	}
	
	    /**
	     * Handles both single-removal actions; here "ContactInfo" is one String holding the
	     * contact ID. The launcher is notified before the table row is deleted, and the cached
	     * count is not changed here because the next onReceive reloads it.
	     */
	    private void delContactInfoFromMcontacts(Context context, Intent intent){
	      Log.d(TAG, "delContactInfoFromMcontacts");
	         
	      String contactinfoFromMcontact = null;
	      try
	      {
	    	  contactinfoFromMcontact = (String) intent.getSerializableExtra("ContactInfo");
	      }catch(Exception e){
			Log.e(TAG, "delContactInfoFromMcontacts getSerializableExtra getSerializableExtra !!!");
			Log.e(TAG, e.toString());
			return;			
	     }
	     
	      if(contactinfoFromMcontact == null){
	    	  Log.e(TAG, "delContactInfoFromMcontacts is null !!!");
	    	  return;
	      }
	      	
	      PBWContact contact2del = new PBWContact();
	      contact2del.setContactID(mdbHelper.string2Int(contactinfoFromMcontact));
	     
	      ArrayList<Integer> allContastIDList = mdbHelper.getAllContactsID();
	      if(!allContastIDList.contains(contact2del.getContactID())){// no exist
	    	  Log.d(TAG, "delContactInfoFromMcontacts noSuchContact !!!");
	    	  return;
	      }
	          
	      //update widget positions before the record is deleted
	      updataCellXYafterDelete(contact2del.getContactID());
	      
	      //update UI
	      notifyLauncherUpdataPBWUI();
	      
	      // A result of 0 means no row was deleted. In that case the flag reset and the redraw are
	      // skipped.
	      if(mdbHelper.delContactByID(contact2del.getContactID()) == 0){
	    	  //del fail
	    	  return;
	      }
	      
	      setMContactsDataBaseWhetherContactONDesk(context, contact2del.getContactID(), "0");
	      
	      // Every widget the launcher knows is redrawn, not just the removed one, because
	      // positions may have shifted after the delete.
	      ArrayList<Integer> allwidgetIDs = getAllWidgetID();
	      
	      for(int i=0;i<allwidgetIDs.size();i++){
		     refreshWidgetAfterInstall(context,allwidgetIDs.get(i));
	      }
	     
	      return;
	  }
	    
	    /**
	     * Batch form: "ContactInfo" is a String[] of contact IDs. For each ID found in the local
	     * table, its position is updated, its row is deleted and its flag is cleared. If no ID
	     * matched, the launcher is not notified and nothing is redrawn.
	     */
	    private void delContactInfoFromMcontactsMASS(Context context, Intent intent){
		      Log.d(TAG, "delContactInfoFromMcontacts");
		         
		      String [] contactinfoFromMcontact = null;
		      try
		      {
		    	  contactinfoFromMcontact = (String[]) intent.getSerializableExtra("ContactInfo");
		      }catch(Exception e){
				Log.e(TAG, "delContactInfoFromMcontacts getSerializableExtra getSerializableExtra !!!");
				Log.e(TAG, e.toString());
				return;			
		     }
		     
		      if(contactinfoFromMcontact == null){
		    	  Log.e(TAG, "delContactInfoFromMcontacts is null !!!");
		    	  return;
		      }
		      
		     ArrayList<Integer> allContastIDList = mdbHelper.getAllContactsID();
		     boolean noManualDel = true;
		     
		     for(int i=0;i<contactinfoFromMcontact.length;i++){
		    	 int id2del = mdbHelper.string2Int(contactinfoFromMcontact[i]);
			     if(allContastIDList.contains(id2del)){// exist
			         updataCellXYafterDelete(id2del);//update xy before record delete
			            	  
			          if(mdbHelper.delContactByID(id2del) != 0){//record delete ok,need update.
			        	  setMContactsDataBaseWhetherContactONDesk(context, id2del, "0");
			          }
		    	      // Set for any matching ID even when its delete failed, so the refresh below
		    	      // still runs.
		    	      noManualDel = false;
			     }
		     }
	      	
	      if(noManualDel){
	    	  return;
	      }
	      
	      notifyLauncherUpdataPBWUI();
	      
	      ArrayList<Integer> allwidgetIDs = getAllWidgetID();
	      
	      for(int i=0;i<allwidgetIDs.size();i++){
		     refreshWidgetAfterInstall(context,allwidgetIDs.get(i));
	      }
	      return;
	  }
	    
	    
	    /**
	     * Needs the contact's table row to still exist, because the widget ID passed to the
	     * launcher is read from it.
	     */
	    private void updataCellXYafterDelete(int contactID){
	      
	    	int widgetid = mdbHelper.getWidgetIDByContactID(contactID);
	 	    
	 	    LauncherAppState.getLauncherProvider().updataPositionAfterDelete(widgetid);
	  }
	    
	    private void notifyLauncherUpdataPBWUI(){
	 	   
		   LauncherAppState.getLauncherProvider().notifyLauncherUpdataPBWUI();
	    }
	   
	 	private ArrayList<Integer> getAllWidgetID(){
	 		return LauncherAppState.getLauncherProvider().getAllWidgetID();
	 	}
	    
	 	/**
	 	 * Used by checkError after a stale row is dropped. A negative result from the provider is
	 	 * only logged.
	 	 */
	 	private void setLastWidgetPositionNotOccupied(){
	 		int result = LauncherAppState.getLauncherProvider().setLastWidgetPositionNotOccupied();
	 		if(result < 0){
	 			Log.e(TAG, "setLastWidgetPositionNotOccupied error !!!");
	 		}
	 	}
	 	
	 	
		/**
		 * Adds the contact picked in the picker; "ContactInfo" is a String[] of {id, name,
		 * number}. It refuses when six contacts are stored or the contact is already present.
		 * Otherwise it binds the contact to the top-left empty widget that the launcher reports.
		 */
		private void getContactInfoFromMcontacts(Context context, Intent intent){
		      Log.d(TAG, "getContactInfoFromMcontacts begin");
		         
		      String [] contactinfoFromMcontact = null;
		      try
		      {
		    	  contactinfoFromMcontact = (String[]) intent.getSerializableExtra("ContactInfo");
		      }catch(Exception e){
				Log.e(TAG, "getContactInfoFromMcontacts getSerializableExtra getSerializableExtra !!!");
				Log.e(TAG, e.toString());
				return;			
		     }
		      
		      if(contactinfoFromMcontact == null){
		    	  Log.e(TAG, "getContactInfoFromMcontacts is null !!!");
		      	  return;
		      	}
		      	
		      // Example: with 6 stored, 6+1 > 6 refuses; with 5 stored it continues.
		      if((mCurNumOfContacts + 1) > 6){
		    	  popupInfo(context.getResources().getString(R.string.cantMoreThan6Contacts),context);
		      	  return;
		      } 	
		      
		      PBWContact contact2add = new PBWContact();
		      contact2add.setContactID(mdbHelper.string2Int(contactinfoFromMcontact[0]));
		      contact2add.setName(contactinfoFromMcontact[1]);
		      contact2add.setTelNumber(contactinfoFromMcontact[2]);
		     
		      ArrayList<Integer> allContastIDList = mdbHelper.getAllContactsID();
		      if(allContastIDList.contains(contact2add.getContactID())){// already exists
		    	  Log.d(TAG, "getContactInfoFromMcontacts Already Have This Contact !!!");
		    	  return;
		      }
		      
		      // A negative result means no widget is free, which is reported with the same
		      // six-contact message.
		      int topLeftEmptyWidget = LauncherAppState.getLauncherProvider().getTopLeftEmptyID();

		      if(topLeftEmptyWidget>=0)
		      {
		         contact2add.setPhoto(getPhotoByContactID(context,contact2add.getContactID(),topLeftEmptyWidget));
		         contact2add.setWigetID(topLeftEmptyWidget);
		         
		         // -1 means the insert failed. The flag, the position and the count are changed
		         // only on success.
		         if(mdbHelper.insertNewContact2DB(contact2add) != -1){
		            setMContactsDataBaseWhetherContactONDesk(context, contact2add.getContactID(), "1");
		                     
		            setThisPBWPositionWhetherOccupied(topLeftEmptyWidget,true);
		            mCurNumOfContacts++;
		         }
			     
			     Log.d(TAG, "getContactInfoFromMcontacts clipbitmap and insert to db end");
			     // Re-syncs the cache with the table, so a failed insert does not leave the count
			     // wrong.
			     if(mCurNumOfContacts != mdbHelper.getTotalNumbersOfContacts()){
			    	   Log.e(TAG, "getContactInfoFromMcontacts addContactFail");
			    	   mCurNumOfContacts = mdbHelper.getTotalNumbersOfContacts();
			     }
		         refreshWidgetAfterInstall(context,topLeftEmptyWidget);
		      }
		      else
		      {
		    	  popupInfo(context.getResources().getString(R.string.cantMoreThan6Contacts),context);
		          Log.e(TAG, "getContactInfoFromMcontacts more than 6 contacts");
		         return;
		      }
		  }
	
		  /**
		   * Decodes the system contact photo and clips it with clipBitmapForContacts2. If the
		   * contact has no photo stream, it returns the default image for the widget's position.
		   * The returned bitmap is what gets stored and later drawn.
		   */
		  private Bitmap getPhotoByContactID(Context context ,int contactID, int widgetID){
		      //get contact photo
		      Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);  
		      InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),uri);  
		      Bitmap photo = null;
		      if(input != null){
		        photo = BitmapFactory.decodeStream(input);
		        photo = PhoneBookWidgetUtils.clipBitmapForContacts2(photo);
		      }else{
		    	  photo = PhoneBookWidgetUtils.getDefaultImgByPosition(context,6,getPositionByWidgetID(widgetID));
		      }
		      return photo;
		  }
		  
		  /**
		   * The provider returns 1 on success; any other value is only logged.
		   */
		  private void setThisPBWPositionWhetherOccupied(int widgetID,boolean occupied){
			  int result = LauncherAppState.getLauncherProvider().setThisPBWPositionWhetherOccupied(widgetID, occupied);
			  if(result != 1 ){
				  Log.e(TAG, "setThisPBWPositionWhetherOccupied Error!");
			  }
		  }
		  
	  /**
	   * Handles a tap on an empty slot. It refuses when more than five contacts are stored or
	   * images are still loading; otherwise it records the widget ID and starts the picker with
	   * "from"="widget". Any exception, such as no activity handling the action, shows the
	   * cantFindmContacts message.
	   */
	  private void addContact(Context context, Intent intent){
	    	Log.d(TAG, "addContact");
	    
	    	if(mCurNumOfContacts > 5)
	    	{
	    		popupInfo(context.getResources().getString(R.string.cantMoreThan6Contacts),context);
	    		return;
	    	}

	    	if(loadingImgInBackground)
	    	{
	    		popupInfo(context.getResources().getString(R.string.loadDataPleaseWait),context);
	    		return;
	    	}
	    	
	    	try
	    	{
	    		// A missing extras bundle throws here and ends in the same catch.
	    		mWidgetId2Add = intent.getExtras().getInt("widgetID");
		        Intent i = new Intent();
		        i.setAction("android.intent.action.PICK11");//通过ACTION打开
		        i.putExtra("from", "widget");
		        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
		        // activity.
		        i.setFlags(i.getFlags()| Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(i);
	    	}
	    	catch(Exception e)
	    	{
	    		popupInfo(context.getResources().getString(R.string.cantFindmContacts),context);
	    	}
	    }
	 
    @Override
    public void onReceive(Context context, Intent intent) {
    	 	String action = intent.getAction();
    	 	// Created on every broadcast before anything is handled, so the handlers, and onUpdate
    	 	// reached through super.onReceive, always find mdbHelper set.
    	 	mdbHelper=new PBWdbHelper(context);
    	 	mCurNumOfContacts = mdbHelper.getTotalNumbersOfContacts();
    	 	Log.d(TAG, "onReceive currentNumbers="+mCurNumOfContacts);
    	 	Log.d(TAG, "onReceive action="+action);
            if (intent.getAction().equals(
                    "com.galdarix.nx.PhoneBookWidget.AddContact")) { 
            	addContact(context,intent);
            }
            else if(intent.getAction().equals(
                    "com.galdarix.nx.PhoneBookWidget.AddContactFromMcontacts")){//add contact ok
            	getContactInfoFromMcontacts(context, intent);
            }
            else if(intent.getAction().equals(
                    "com.galdarix.nx.PhoneBookWidget.UpdataContactFromMcontacts")){//updata contact ok
            	updataContactInfoFromMcontacts(context, intent, false);
            }
            else if(intent.getAction().equals(
                    "com.galdarix.nx.PhoneBookWidget.UpdataContactWithImgFromMcontacts")){//updata contact with image ok
            	updataContactInfoFromMcontacts(context, intent, true);
            }
            else if(intent.getAction().equals(
                    "com.galdarix.nx.PhonebookWidget.DEL_FROM_LAUNCHER")){
                onDeletedFromLauncher(context, intent);
            }
            else if(intent.getAction().equals(
                    "com.galdarix.nx.PhoneBookWidget.RemoveContactFromDesk")){//del from desk
            	// Both single-removal actions share one handler.
            	delContactInfoFromMcontacts(context, intent);
            }
            else if(intent.getAction().equals(
                    "com.galdarix.nx.PhoneBookWidget.DelContactFromMcontacts")){//del single info from Mcontacts and from desk
            	delContactInfoFromMcontacts(context, intent);
            }
            else if(intent.getAction().equals(
                    "com.galdarix.nx.PhoneBookWidget.DelContactFromMcontactsMASS")){//del multiple info from Mcontacts and from desk
            	delContactInfoFromMcontactsMASS(context, intent);
            }
            
            else {
                // Standard widget broadcasts go to the base class, which calls onUpdate,
                // onEnabled, onDisabled and the other callbacks.
                super.onReceive(context, intent);
            }
    }
    
    /**
     * Takes the widget ID from "APP_WIDGET_ID" (0 if absent), drops its contact, and redraws the
     * same widget, which then renders as an empty slot.
     */
    public void onDeletedFromLauncher(Context context, Intent intent) {
        Log.d(TAG, "onDeletedFromLauncher called");
        int appWidgetId = intent.getIntExtra("APP_WIDGET_ID", 0);
        delContactByWidgetID(context,appWidgetId);
        refreshWidgetAfterInstall(context,appWidgetId);
        Log.d(TAG, "onDeletedFromLauncher called end");
    }
    
    /**
     * On a successful delete, the cached count is decremented and the flag is cleared. A result of
     * 0 is only logged.
     */
    private void delContactByWidgetID(Context context,int widgetID){
    	int contactID = mdbHelper.getContactIDByWidgetID(widgetID);
		if(mdbHelper.delContactByID(contactID) != 0){
			mCurNumOfContacts--;
			setMContactsDataBaseWhetherContactONDesk(context,contactID, "0");
			Log.d(TAG, "deleteContactConfirm delContactSucessful !!!");
		}
		else
		{
			Log.e(TAG, "deleteContactConfirm del contact fail !!!");
		}
    }

    

	@Override
	public void onEnabled(Context context) {
		Log.d(TAG, "onEnabled called");
		mdbHelper=new PBWdbHelper(context);
		// Reconciles once, when the widget is enabled.
		checkError(context);
	}

	/**
	 * Works in two passes. Pass one: for each stored contact, find its first phone raw contact; if
	 * there is none, or its flag reads "0", delete the stored row and free the launcher's last
	 * position. Pass two: reset to "0" every flagged row whose raw contact was not collected in
	 * pass one.
	 */
	private void checkError(Context context){
		
		Log.d(TAG, "before checkError");
		String[] projection = { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID};
		Cursor cur = null;
		Cursor curflag = null;
		String[] projectionflag = { ContactsContract.CommonDataKinds.Organization.COMPANY};
		
	    ArrayList<Integer> allContastIDList = mdbHelper.getAllContactsID();
		
		ArrayList<String> rawIDList = new ArrayList<String>();
		
		for(Integer contactid : allContastIDList){
			String select = "("
					+ ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactid + ")";
			
			cur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, select, null, null);
		   if(cur.moveToFirst()){
			  String rawcontact_id = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
			  // Collected even for contacts later deleted because their flag is "0". Pass two then
			  // skips them, and their flag is already "0".
			  rawIDList.add(rawcontact_id);
			  
		      String selectflag = "("
				+ ContactsContract.Data.RAW_CONTACT_ID + "=" + Long.valueOf(rawcontact_id) + ")" +" AND ("
				+ ContactsContract.Data.MIMETYPE + "=11" + ")";
		     curflag = context.getContentResolver().query(uri_contact, projectionflag, selectflag, null, null);
		     
			  if(curflag.moveToFirst()){
				// Reads the COMPANY column, which is also the data1 column; it is the only column
				// in the projection.
				String flag = curflag.getString(curflag.getColumnIndex("data1"));
			    // Only an explicit "0" removes the contact. A flag of "1", any other value, or no
			    // flag row at all keeps it.
			    if(flag.equals("0")){//flag error
			    	Log.d(TAG, "Flag error,Current contact in pbw but flag is 0,del this one");
			    	if(mdbHelper.delContactByID(contactid) != 0){
			    		setLastWidgetPositionNotOccupied();
			    	}else{
			    		Log.e(TAG, "checkError delContactByID error!!!");
			    	}
			      }
			  }
		   }else
		   {
		      Log.d(TAG, "Current contact no exist in Mcontact,del this one");
		      if(mdbHelper.delContactByID(contactid) != 0){
		    	  setLastWidgetPositionNotOccupied();
		      }
		      else{
		    	  Log.e(TAG, "checkError delContactByID no such contact in Mcontact error!!!");
		      }
		   }
		   // Closed on every pass of the loop because both cursors are reassigned on the next
		   // pass.
		   if(cur!=null){
			   cur.close();
		   }
		   
		   if(curflag != null){
			  curflag.close();
		   }
		}
		
		
		  
			// Uses raw column names equal to those in the constant-based queries above. It picks
			// every row currently flagged as on the desk.
			String select = "(data1='1') AND (mimetype=11)";//当前widget上含有的联系人
			cur = context.getContentResolver().query(uri_contact, projection, select, null, null);
		   if(cur.moveToFirst()){
			   do{
				   String rawcontact_id = cur.getString(cur.getColumnIndex("raw_contact_id"));
				   // rawIDList holds strings, so the comparison uses the string form of the raw
				   // contact ID.
				   if(!rawIDList.contains(rawcontact_id)){
					   Log.d(TAG, "flag is 1 but this contat is not in pbw,set this flag to 0");
					    String where = "(" + 
								ContactsContract.Data.RAW_CONTACT_ID + "=" + Long.valueOf(rawcontact_id) + ")"+" AND " +
								"(" +  ContactsContract.Data.MIMETYPE + "=11"+")";
					  ContentValues values = new ContentValues();
					  values.put("data1", "0");		
					  context.getContentResolver().update(uri_contact, values, where, null);
				   }
			   }
			   while(cur.moveToNext());
		   }
		   if(cur!=null){
			   cur.close();
		   }
		   
		   Log.d(TAG, "end checkError");

       }


	/**
	 * Only logs; the local table and the flags are left as they are.
	 */
	@Override
	public void onDisabled(Context context) {
		Log.d(TAG, "onDisabled called");
	}
	
	/**
	 * Shows messages through PopInfoActivity. FLAG_ACTIVITY_NEW_TASK is needed to start it from a
	 * receiver's Context.
	 */
	private void popupInfo(String text,Context context){
		Intent intent = new Intent(context,PopInfoActivity.class);
		intent.putExtra("infoText", text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
