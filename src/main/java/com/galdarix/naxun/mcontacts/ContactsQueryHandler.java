/*
 * Adapts AsyncQueryHandler to a one-method listener: a query started through the inherited
 * startQuery runs off the calling thread. Its cursor, possibly null, reaches the listener without
 * token or cookie, so the listener cannot tell queries apart.
 */
package com.galdarix.naxun.mcontacts;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Runs the list screens' queries off the UI thread and hands each result cursor, which may be
 * null, to the listener on the thread that created the handler.
 */
public class ContactsQueryHandler extends AsyncQueryHandler {

	public interface ContactsQueryListener {
		void onQueryComplete(Cursor c);
	}

	private final ContactsQueryListener mListener;

	public ContactsQueryHandler(ContentResolver cr, ContactsQueryListener listener) {
		super(cr);
		mListener = listener;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// The handler never closes the cursor after passing it on.
		mListener.onQueryComplete(cursor);
	}
}
