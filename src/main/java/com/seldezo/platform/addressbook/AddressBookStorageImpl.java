/*
 * Reads contacts, their photos and the primary account email from the Android contacts provider
 * and AccountManager. getContactThumbnail tries three sources in turn: the thumbnail blob in the
 * contact's photo directory, then the display photo, then the photo directory stream when a photo
 * data row exists. It decodes the first stream found into a ProfileImage with one reference added.
 * getContactsWithPhonesOrEmals merges phone rows and then email rows into one list kept sorted by
 * an id hashed from the display name, so rows sharing a name become one contact. Provider errors
 * are swallowed and give null or fewer contacts.
 */
package com.seldezo.platform.addressbook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.addressbook.AddressBookStorage;
import com.seldezo.client.addressbook.AddressBookContactImpl;
import com.seldezo.client.profiles.ProfileImage;
import com.seldezo.core.images.ImageImpl;
import com.seldezo.crypto.Crypto;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance; it holds only the context and crypto, so calls share no other state.
 */
@Singleton
public class AddressBookStorageImpl implements AddressBookStorage {
	
	// Configuration.
	private final Context context;
	private final Crypto crypto;

	/**
	 * Constructor.
	 */
	@Inject
	public AddressBookStorageImpl(
			Context context,
			Crypto crypto) {
		super();
		this.context = context;
		this.crypto = crypto;
	}
	
	// ------------------------------------------------------------------------------------
	// Internal methods
	// ------------------------------------------------------------------------------------
	
	/**
	 * finds first photo URI for the contact.
	 */
    private Uri findPhotoUri(long id) {
    	Cursor cursor = null;
        try {
            ContentResolver cr = this.context.getContentResolver();
            // Asks only whether a photo data row exists for the contact; id is a long, so the
            // concatenated selection is purely numeric.
            cursor = cr.query(
            	android.provider.ContactsContract.Data.CONTENT_URI,
            	null,
            	android.provider.ContactsContract.Data.CONTACT_ID +
            		"=" + id + " AND " + 
            		android.provider.ContactsContract.Data.MIMETYPE + 
            		"='" + android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'",
            	null,
            	null);
            // Returns the contact's photo directory URI, not the data row's URI; the row only
            // proves a photo is present.
            if ((cursor != null) && cursor.moveToFirst()){
                Uri contact = ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, id);
                return Uri.withAppendedPath(contact, android.provider.ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
             }
        } catch (Throwable t) {
        } finally {
        	closeCursor(cursor);
        }
        return null;
    }
    
    /**
     * Opens a stream containing full-sized contact photo.
     */
    private InputStream openDisplayPhoto(long id) {
    	Uri uri = Uri.withAppendedPath(
			ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id),
			ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
    	try {
    		// openInputStream throws when the contact has no display photo, and that becomes null.
    		return this.context.getContentResolver().openInputStream(uri);
    	} catch (Throwable ex) {
    		return null;
    	}
    }
    
    /**
     * Opens a stream for the contact's photo, if the contact has one.
     */
    private InputStream openPhotoStream(long id) {
    	Uri uri = this.findPhotoUri(id);
    	if (uri != null) {
    		try {
    			return this.context.getContentResolver().openInputStream(uri);
    		} catch (Throwable ex) {
    			return null;
    		}
    	}
    	return null;
    }
    
    /**
     * Opens a stream containing contact thumbnail.
     */
    private InputStream openThumbnailStream(long id) {
    	Uri uri = Uri.withAppendedPath(
    			ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, id), 
 			   	android.provider.ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    	Cursor cursor = null;
        try {
            ContentResolver cr = this.context.getContentResolver();
            // Projection holds only PHOTO, so the blob is read from column 0.
            cursor = cr.query(
            	uri,
            	new String[]{ android.provider.ContactsContract.Contacts.Photo.PHOTO, },
            	null,
            	null,
            	null);
            if ((cursor != null) && cursor.moveToFirst()){
                byte[] photo = cursor.getBlob(0);
                if (photo != null) {
                	return new ByteArrayInputStream(photo);
                }
            }
        } catch (Throwable t) {
        } finally {
        	closeCursor(cursor);
        }
        return null;
    }
	
    // ------------------------------------------------------------------------------------
    // AddressBookStorage
	// ------------------------------------------------------------------------------------
	
	@Override
	public ProfileImage getContactThumbnail(long id) {
		Bitmap bitmap = null;
		// The first non-null stream wins; if it fails to decode, the later sources are not tried.
		InputStream stream = openThumbnailStream(id);
		if (stream == null) {
			stream = openDisplayPhoto(id);
		}
		if (stream == null) {
			stream = openPhotoStream(id);
		}
		if (stream != null) {
			try {
				// decodeStream gives null for data it cannot decode, which ends in a null result.
				bitmap = BitmapFactory.decodeStream(stream);
			} finally {
				try {
					stream.close();
				} catch (Throwable ignored) { }
			}
		}
		if (bitmap != null) {
			ImageImpl image = new ImageImpl(context, bitmap);
			ProfileImage thumbnail = new ProfileImage(image, "address book picture", 0L);
			// The caller receives the image with this reference already added and owns it.
			thumbnail.addRef();
			return thumbnail;
		}
		return null;
	}

	@Override
	public List<AddressBookContact> getContactsWithPhonesOrEmals() {
		List<AddressBookContact> result = new ArrayList<AddressBookContact>();
    	// Both passes insert into the same sorted list, so an email row whose name matches a phone
    	// contact adds the email to that contact.
    	addPhoneContacts(result);
    	addEmailContacts(result);
    	return result;
	}
	
	@Override
	public String getPrimaryEmail() {
		Account[] accounts = null;
		try {
			AccountManager am = AccountManager.get(context);
			accounts = am.getAccounts();
		} catch (Throwable ex) {
		}
		if (accounts != null) {
			for (Account account : accounts) {
				// Returns the first account name that passes validateEmail, in the order
				// AccountManager lists them.
				if (StringUtils.validateEmail(account.name)) {
					return account.name;
				}
			}
		}
		return null;
	}
	
	private void addPhoneContacts(List<AddressBookContact> result) {
		String[] filter = new String[] {
				CommonDataKinds.Phone.DISPLAY_NAME,
				CommonDataKinds.Phone.NUMBER,
				CommonDataKinds.Phone.TYPE,
				CommonDataKinds.Phone.CONTACT_ID };
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(CommonDataKinds.Phone.CONTENT_URI, filter, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				Compare compare = AddressBookContactImpl.getIdComparator();
				do {
					// Per-row try: a failing row is skipped and the loop goes on with the next.
					try {
						String phone = cursor.getString(1);
						// Rows whose number is rejected by hasAtLeastSevenDigits are left out.
						if (StringHelper.hasAtLeastSevenDigits(phone)) {
							String name = cursor.getString(0);
							// An unnamed contact is named by its number, so its id is derived from
							// the number.
							if (Utils.isEmpty((CharSequence) name)) {
								name = phone;
							}
							name = StringUtils.removeQuotes(name);
							// The id depends only on the quote-stripped name, so two provider
							// contacts with the same name merge into one entry.
							String id = StringHelper.md5Hex(name, crypto);
							// When rows merge, the contactId of the first row is kept and later
							// ones are ignored.
							long contactId = cursor.getLong(3);
				        	// lowerBound gives the insertion point for id; e.g. ids [a, c] and id
				        	// b give index 1 and no match, so inserting there yields [a, b, c] and
				        	// keeps the sorted order later lookups depend on.
				        	int index = Algorithms.lowerBound(result, compare, id);
				        	if (index >= 0 && index < result.size() && compare.compare(result.get(index), id) == 0) {
				        		result.get(index).addPhone(phone);
				        	} else {
				        		AddressBookContactImpl contact = new AddressBookContactImpl(id, name, phone, null, contactId, crypto);
				        		result.add(index, contact);
				        	}
						}
					} catch (Throwable ex) {
					}
				} while (cursor.moveToNext());
			}
		} catch (Throwable ex) {
		} finally {
			closeCursor(cursor);
		}
	}

	private void addEmailContacts(List<AddressBookContact> result) {
		String[] filter = new String[] {
				CommonDataKinds.Email.DISPLAY_NAME,
				CommonDataKinds.Email.DATA,
				CommonDataKinds.Email.CONTACT_ID };
		Cursor cursor = null;
		try {
			ContentResolver cr = this.context.getContentResolver();
			cursor = cr.query(CommonDataKinds.Email.CONTENT_URI, filter, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				Compare compare = AddressBookContactImpl.getIdComparator();
				do {
					try {
						String email = cursor.getString(1);
						// Only addresses accepted by isPersonalEmail are added.
						if (StringHelper.isPersonalEmail(email)) {
							String name = cursor.getString(0);
							if (Utils.isEmpty((CharSequence) name)) {
								name = email;
							}
							name = StringUtils.removeQuotes(name);
							String id = StringHelper.md5Hex(name, crypto);
				        	// Email rows have no TYPE column, so the contact id is in column 2
				        	// here.
				        	long contactId = cursor.getLong(2);
				        	int index = Algorithms.lowerBound(result, compare, id);
				        	if (index >= 0 && index < result.size() && compare.compare(result.get(index), id) == 0) {
				        		result.get(index).addEmail(email);
				        	} else {
					    		AddressBookContactImpl contact = new AddressBookContactImpl(id, name, null, email, contactId, crypto);
					    		result.add(index, contact);
				        	}
						}
					} catch (Throwable ex) {
					}
				} while (cursor.moveToNext());
			}
		} catch (Throwable ex) {
		} finally {
			closeCursor(cursor);
		}
	}
	
    /**
     * Accepts null and ignores errors on close, so finally blocks can call it unconditionally.
     */
    private static void closeCursor(Cursor cursor) {
    	if (cursor != null) {
    		try {
    			cursor.close();
    		} catch (Throwable ex) {
    		}
    	}
	}
}
