/*
 * Keeps a local SQLite table, contacts, that links each widget id to a contact id along with a
 * cached display name, phone number and PNG photo. Each insert, query, update and delete method
 * opens the database itself and closes it before returning, so calls need no setup and share no
 * open handle. Lookups by widget id or contact id read only the first matching row and fall back
 * to 0 or an empty PBWContact when nothing matches. Updates and deletes are keyed by contact id,
 * so they act on every row that holds that id.
 */
package com.galdarix.nx.phonebookwidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class PBWdbHelper extends SQLiteOpenHelper {
    
    /**
     * Used only by getTotalNumbersOfContacts to reach the contacts provider.
     */
    private Context mContext;   
    public PBWdbHelper(Context context) {      
        // Schema version 1; raising it sends existing installs through onUpgrade, which drops the
        // table and every saved row.
        super(context,  
                "pbw_db.db", null, 1);
        mContext=context;
    }
    @Override    
    public void onCreate(SQLiteDatabase db) {   
    	
    	// INTEGER PRIMARY KEY makes _id the rowid that insert returns; widgetid and contactid have
    	// no unique constraint, so duplicate ids can be stored.
    	String table = "CREATE TABLE " + "contacts" + " ("
				+ "_id" + " INTEGER PRIMARY KEY,"
				+ "widgetid" + " INTEGER,"
				+ "contactid" + " INTEGER,"
				+ "displayName" + " TEXT,"
				+ "phoneNumber" + " TEXT,"
				+ "image0" + " BLOB"
				+ " )";
    	
    	db.execSQL(table);
    	    	
        }      
    @Override    
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
        
    	db.execSQL("DROP TABLE IF EXISTS " +"contacts");
        
    	onCreate(db);         
        
        }    
        
    /**
     * Returns the new row id, or -1 if the insert fails; without a photo, image0 stays NULL and
     * reads back later as no photo.
     */
    public Long insertNewContact2DB(PBWContact contact){	
    	ContentValues initValues = new ContentValues();
               
    	Bitmap clipedBmp = contact.getPhoto();
	 	
		ByteArrayOutputStream osCliped = null;
		if(clipedBmp != null){
		  osCliped = new ByteArrayOutputStream();
	      // PNG is lossless, so the quality value of 100 has no effect.
	      clipedBmp.compress(Bitmap.CompressFormat.PNG, 100, osCliped);
		}
		    
		initValues.put("widgetid", contact.getWigetID());
		initValues.put("contactid", contact.getContactID());
	    initValues.put("displayName", contact.getName());
	    initValues.put("phoneNumber", contact.getTelNumber());
	    if(clipedBmp != null){
	      initValues.put("image0", osCliped.toByteArray());
	    }
	    SQLiteDatabase db = this.getWritableDatabase();
	    Long newRowID = db.insert("contacts", null, initValues);
	    db.close();
    	return newRowID;    	
    }
    
    public PBWContact getContactByWidgetID(int widgetID){
    	
    	PBWContact contact = new PBWContact();
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	String[] projection = { 
    			"contactid",
    			"displayName", 
    			"phoneNumber",
    			"image0"
        };
    	// The id is written as a quoted text literal, but widgetid's INTEGER affinity turns '5'
    	// into 5 before comparing, so the row still matches.
    	String selection = "(" + "widgetid" + "=" + "'"+widgetID+ "'" + ")";
    	
    	Cursor cur =  db.query("contacts", projection, selection, null, null, null, null); 
    	
    	// Only the first matching row is used; with no match the caller gets a PBWContact whose
    	// fields were never set.
    	if(cur.moveToFirst()){
    		
    		// getBlob gives null for a NULL column, so the photo is left unset.
    		byte[] in = cur.getBlob(cur.getColumnIndex("image0"));
			if(in!=null){
				Bitmap bmpout = BitmapFactory.decodeByteArray(in,0, in.length);
				contact.setPhoto(bmpout);
			}
				
			contact.setContactID(cur.getInt(cur.getColumnIndex("contactid")));
			contact.setName(cur.getString(cur.getColumnIndex("displayName")));
			contact.setTelNumber(cur.getString(cur.getColumnIndex("phoneNumber")));
			contact.setWigetID(widgetID);
    		
    	}
    	
    	cur.close();
		db.close();
		
    	return contact;   	
    }
    
    public int getContactIDByWidgetID(int widgetID){
    	
    	// 0 stands for no matching row.
    	int contactID = 0;
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	String[] projection = {"contactid"};   	
    	String selection = "(" + "widgetid" + "=" + "'" + widgetID + "'" + ")";
    	
    	Cursor cur =  db.query("contacts", projection, selection, null, null, null, null); 
    	
    	if(cur.moveToFirst()){     		
    		contactID = cur.getInt(cur.getColumnIndex("contactid"));
    	}
    	
    	cur.close();
		db.close();
		
		return contactID;
    	
    }
    
    public int getWidgetIDByContactID(int contactID){
    	
    	int widgetID = 0;
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	String[] projection = {"widgetid"};    	
    	String selection = "(" + "contactid" + "=" + "'" + contactID + "'" + ")";
    	
    	Cursor cur =  db.query("contacts", projection, selection, null, null, null, null); 
    	
    	if(cur.moveToFirst()){     		
    		widgetID = cur.getInt(cur.getColumnIndex("widgetid"));
    	}
    	
    	cur.close();
		db.close();
		
		return widgetID;
    	
    }
    
    /**
     * Counts the rows in the local table. When the count is 0 it also works on the contacts
     * provider: it logs data1 of the Data rows matched by mimetype=11, sets data1 to "0" on those
     * rows (which needs WRITE_CONTACTS), and logs them again. The local count is returned either
     * way.
     */
    public int getTotalNumbersOfContacts(){    	
    	int totalContactsNumber  = 0;    	
    	SQLiteDatabase database = this.getReadableDatabase();    	   
        Cursor cursor = database.rawQuery("select count(*) from "+"contacts",null);    
        if(cursor.moveToNext()){    
        totalContactsNumber = cursor.getInt(0);    
        }        
        cursor.close();  
        database.close();
        Log.i("getTotalNumbersOfContacts", "totalContactsNumber=" +totalContactsNumber);
        
        if(totalContactsNumber  == 0){
        	
        	Cursor c;
			c = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[]{"data1"},
					"(mimetype=11)",
					null, null);
			
		    while(c.moveToNext()){
		        Log.i("ContentTest", "type =" +c.getString(0));
		    }
		    c.close();
		    
		    ContentValues updateValues = new ContentValues();
		    updateValues.clear();
		    updateValues.put("data1", "0");
		    
		    mContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI,
		            updateValues,
		            "(mimetype=11)",
		            null);
			
			c = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
							new String[]{"data1"},
							"(mimetype=11)",
							null, null);
			
			 while(c.moveToNext()){
			        Log.i("ContentTest", "type1 =" +c.getString(0));
			    }
			 
			 c.close();
        	
        }
        
        return totalContactsNumber;        
    }      
    
    public ArrayList<Integer> getAllContactsID(){
    	
    	ArrayList<Integer> al = new ArrayList<Integer>();
    	SQLiteDatabase db = this.getReadableDatabase();
    	String[] projection = {"contactid"};
    	// Rows come out in ascending _id order, and a contact id can appear more than once.
    	String sortOrder = "_id" + " ASC";    	
    	Cursor cur =  db.query("contacts", projection, null, null, null, null, sortOrder); 
    	
    	if(cur.moveToFirst()){
    		
    		do{
    			al.add(cur.getInt(cur.getColumnIndex("contactid")));
    		}while(cur.moveToNext());
    	}
    	
    	cur.close();
		db.close();
    	
		return al;
    	
    }
    
    /**
     * Changes the name and number on every row with this contact id and leaves the photo as it is;
     * returns how many rows changed.
     */
    public int updataContact(int contactIdToUpdata,String name, String phoneNumber){
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("displayName", name);
    	values.put("phoneNumber", phoneNumber);
    	
    	// LIKE with an all-digit argument and no wildcards matches the whole value, so "12"
    	// matches 12 but not 123.
    	String selection = "contactid" + " LIKE ?";
    	String[] selectionArgs = { int2String(contactIdToUpdata) };

    	int count = db.update(
    	    "contacts",
    	    values,
    	    selection,
    	    selectionArgs);
    	
		db.close();
    	
    	return count;
    }
    
    /**
     * The stored photo is replaced only when clipedBmp is non-null; passing null keeps the old
     * image.
     */
    public int updataContactWithIMG(int contactIdToUpdata,String name, String phoneNumber, Bitmap clipedBmp){
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("displayName", name);
    	values.put("phoneNumber", phoneNumber);
    	
    	if(clipedBmp!=null){
    		ByteArrayOutputStream osCliped = new ByteArrayOutputStream();
    	    clipedBmp.compress(Bitmap.CompressFormat.PNG, 100, osCliped);
    		values.put("image0", osCliped.toByteArray());
    	}
    	
    	String selection = "contactid" + " LIKE ?";
    	String[] selectionArgs = { int2String(contactIdToUpdata) };

    	int count = db.update(
    	    "contacts",
    	    values,
    	    selection,
    	    selectionArgs);
    	
		db.close();
    	
    	return count;
    }    
    
    /**
     * Returns the number of rows deleted, or 0 when none had this contact id.
     */
    public int delContactByID(int contactIdToDel){
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	// Define 'where' part of query.
    	String selection = "contactid" + " LIKE ?";
    	// Specify arguments in placeholder order.
    	String[] selectionArgs = { int2String(contactIdToDel) };
    	// Issue SQL statement.
    	int result = db.delete("contacts", selection, selectionArgs);
    	
		db.close();    	
		return result;
    }
    
    
    /**
     * Throws NumberFormatException for null or non-numeric input.
     */
    public int string2Int(String str){   	
    	return Integer.parseInt(str);
    }  
    
    public String int2String(int in){
    	return Integer.toString(in);    	
    } 

}
