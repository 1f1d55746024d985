/*
 * Plain mutable holder for one phone-book widget slot. Every field is 0 or null until its setter
 * runs, and the getters return the stored reference, photo Bitmap included, without copying.
 */
package com.galdarix.nx.phonebookwidget;

import android.graphics.Bitmap;

/**
 * A contact shown in a phone-book widget: the widget it sits in, its contact id (0 = no
 * contact), name, number and photo.
 */
public class PBWContact {
	private int wigetID;
	private int contactID;
	private String name;
	private String telNumber;
	private Bitmap photo;

	public int getWigetID() {
		return wigetID;
	}

	public void setWigetID(int wigetID) {
		this.wigetID = wigetID;
	}

	public int getContactID() {
		return contactID;
	}

	public void setContactID(int contactID) {
		this.contactID = contactID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
}
