/*
 * Keeps up to five emergency contacts in a private SharedPreferences file. Each slot N stores the
 * keys contactIdN, nameN and numberN, and a "contactsSize" count marks how many slots are in use.
 * GetSharedPreferences must be called before any other method, since they all read the static
 * mPreferences. updateSharedPreMergencyContacts refreshes names and numbers from the system
 * contacts. It marks contacts that have vanished with "-1", and deleteMergencyContacts then packs
 * the remaining ones into slots 0 onward.
 */
package com.alririx.settings.sos;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;

public class EmergencyContact {
	private static SharedPreferences mPreferences = null;
	/**
	 * Opens the preferences only once. Later calls keep the first file, whatever context is
	 * passed.
	 */
	static final void GetSharedPreferences(Context context) 
	{
		if(mPreferences == null)
		{
			mPreferences = context.getSharedPreferences("emergency_contact", Context.MODE_PRIVATE);
		}
	}
	
	
	/**
	 * is to return mergency contacts size
	 */
	static int GetContactsSize()
	{
		int iContactsSize = mPreferences.getInt("contactsSize", 0);
		return iContactsSize;
	}
	/**
	 * select mergency contacts by request
	 * 	contactsId is 0  
	 * 	contactsName is 1
	 * 	contactsNumber is 2
	 * @param request is 0, 1, or 2
	 * @return the stored values, or null when there are no contacts
	 */
	static String[] selectMergencyContacts(int request)
	{		
		int iContactsSize = mPreferences.getInt("contactsSize", 0);
		if(iContactsSize == 0)
			return null;		
		String[] strContacts = new String[iContactsSize];
		String strValue = null;
		for(int i=0; i<iContactsSize; i++)
		{
			// A slot with no stored value comes back as "-1", the same marker used for deleted
			// entries.
			strValue = mPreferences.getString(contactsKEYS().get(i)[request], "-1");
			strContacts[i] = strValue;
		}
		return strContacts;
	}
	/**
	 * when the mergency contacts be updated, delete and add
	 * @param id contact ids, "-1" marks an entry to delete
	 * @return number of deleted entries, or -1 when id is null
	 */
	static int deleteMergencyContacts(String[] id)
	{
		if(id == null)
			return -1;
		// Names and numbers must be read before the clear below, which wipes them.
		String[] sName = selectMergencyContacts(1);
		String[] sNum = selectMergencyContacts(2);
		int iNoneSize = 0;
		int icount = 0;
		SharedPreferences.Editor ed = mPreferences.edit();
		ed.clear();
		ed.commit();
		for(int i=0; i<id.length; i++)
		{
			if(id[i].equals("-1"))
			{
				iNoneSize ++;
				continue;
			}
			ed.putString(contactsKEYS().get(icount)[0], id[i]);
			ed.putString(contactsKEYS().get(icount)[1], sName[i]);
			ed.putString(contactsKEYS().get(icount)[2], sNum[i]);
			icount++;
		}
		// When every entry is "-1", the store stays cleared and no count is written, so the size
		// reads as 0.
		if(icount != 0)
		{
			ed.putInt("contactsSize", icount);
			ed.commit();
		}
		return iNoneSize;
	}
	static void updateSharedPreMergencyContacts(Context context)
	{
		int iContactsSize = mPreferences.getInt("contactsSize", 0);
		if(iContactsSize == 0)
			return ;
		String[] strValue = selectMergencyContacts(0);
		if(strValue == null)
			return ;
		SharedPreferences.Editor ed = mPreferences.edit();
		String[] strArray = null;
		for(int i=0; i<strValue.length; i++)
		{
			strArray = getContactInfo(strValue[i], context);
			if(strArray == null)
				strValue[i] = "-1";
			else{
				ed.putString(contactsKEYS().get(i)[1], strArray[1]);
				ed.putString(contactsKEYS().get(i)[2], strArray[2]);
			}
		}
		// Must commit before deleteMergencyContacts, which re-reads names and numbers from the
		// store when it packs the slots.
		ed.commit();

		deleteMergencyContacts(strValue);
		
	}
	/**
	 * Appends the contact in hm.get(0) when position is 88,
	 * otherwise replaces the contact at index request.
	 * The array holds {contactId, name, number}.
	 */
	static void upadteItemsMergencyContact(HashMap<Integer, String[]> hm, int position, int request)
	{
		String[] names = hm.get(0);
		if(names == null)
			return;
		int iContactsSize = 0;
		SharedPreferences.Editor ed = mPreferences.edit();
		// 88 is the append marker. Any other position replaces the slot given by request.
		if(position == 88)
		{
			iContactsSize = GetContactsSize();
			// Five is the slot limit, matching the five key triples in contactsKEYS. A full list
			// ignores the append.
			if(iContactsSize == 5)
				return ;
			for(int i=0; i<names.length; i++)
			{
				// Each element i of names goes to the i-th key of the new slot, so names should
				// have at most three entries.
				ed.putString(contactsKEYS().get(iContactsSize)[i], names[i]);
			}
			iContactsSize ++;
			ed.putInt("contactsSize", iContactsSize);
		}
		else
		{
			
			for(int i=0; i<3; i++)
			{
				ed.putString(contactsKEYS().get(request)[i], names[i]);
			}			
		}
		ed.commit();
	}

	/**
	 * @return preference keys {contactId, name, number} for each contact slot
	 */
	private static final HashMap<Integer, String[]> contactsKEYS()
	{
		// Builds a new map on every call, mapping slot 0 to 4 onto its key triple.
		HashMap<Integer, String[]> hmcSharedPre = new HashMap<Integer, String[]>();
		for(int i=0; i<5; i++)
		{
			for(int j=0; j<3; j++)
			{
				hmcSharedPre.put(i, new String[]{"contactId" + i, "name" + i, "number" + i});
			}
		}
		
		return hmcSharedPre;
	}
	/**
	 * @param contact_id 
	 * @return NULL or String[] {contact_id, DISPLAY_NAME, NUMBER}
	 */
	private static String[] getContactInfo(String contact_id, Context context)
	{
		// contact_id must parse as a long. This line runs outside the try, so a bad id throws
		// NumberFormatException to the caller.
		String select = "(" + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + Long.valueOf(contact_id) + ")";
		String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, 
	    		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
		String[] contactInfo = new String[3];
		Cursor cur = null;
		try{
			cur = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, select, 
					null, null);
			if(cur == null || cur.getCount() <= 0)
				return null;
			// Only the first phone row is used when a contact has several numbers.
			cur.moveToFirst();
			contactInfo[0] = contact_id;
			contactInfo[1] = cur.getString(cur.getColumnIndex(projection[1]));
			contactInfo[2] = cur.getString(cur.getColumnIndex(projection[0]));
			// Spaces are stripped from the number, so "138 0000" is stored as "1380000".
			contactInfo[2] = contactInfo[2].replace(" ", "");
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cur != null) cur.close();
		}
		return contactInfo;
	}
}
