/*
 * Keeps the app's contact table in step with cursors over the Android contacts provider.
 * deleteContactIdByContactIdNotFound starts from every contact id stored in ContactRepo, crosses
 * off each id the cursor yields, and deletes the rest. updateModifiedContact first deletes every
 * stored contact whose id appears in the cursor. It then rebuilds Contact entities from the same
 * rows and inserts them, so a changed contact is replaced rather than merged. Both public methods
 * are synchronized on the class, so a delete pass and a modify pass never run at the same time.
 */
package com.elvalio.itelmobiledialer.appDatabase;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContactAppDatabaseLoader {

    synchronized public static void deleteContactIdByContactIdNotFound(@NotNull Cursor cursor){
        List<String> notFoundContactIdList = ContactRepo.get().getAllContactIdList();
        // ids left in the list no longer exist in the native contacts
        if (cursor.moveToNext()) {
            do {
                String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                // List.remove(Object) drops only the first equal entry, so an id stored twice
                // keeps one copy and that copy is then deleted.
                notFoundContactIdList.remove(contact_id);
            } while (cursor.moveToNext());
        }

        // With nothing left over, the repository is not called at all.
        if (notFoundContactIdList.size()> 0){
            SOUT.pntWithTag("Delete Contacts Command for native delete:"+notFoundContactIdList.size());
            deleteContactsByContactIdList(notFoundContactIdList);
        }
    }

    private static void deleteContactsByContactIdList(List<String> list) {
        SOUT.pntWithTag("Delete Contacts:"+list.size());
        ContactRepo.get().deleteContactByContactIdList(list);
    }

    synchronized public static void updateModifiedContact(@NotNull Cursor cursor){
        List<String> contactIdList = new ArrayList<>();
        // moveToFirst rewinds the cursor, which lets this method walk the same rows twice, here
        // and again below.
        if (cursor.moveToFirst()) {
            do {
                String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                contactIdList.add(contact_id);
            } while (cursor.moveToNext());
        }
        SOUT.pntWithTag("Delete Contacts Command for native modify:"+contactIdList.size());
        // Ids repeat once per phone row of a contact and are passed on with their duplicates.
        deleteContactsByContactIdList(contactIdList);

        System.currentTimeMillis();
        final String username = UserDataManager.getUserName();
        final int countryCode = UserDataManager.getUserCountryCode();
        List<Contact> newContactList = new ArrayList<>();

        if (cursor.moveToFirst()) {

            do {
                try {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String lookup_key = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    int is_favourite = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.STARRED));
                    Uri photoUri = null;
                    String photoPath = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Photo.PHOTO_URI));

                    if (photoPath != null) {
                        photoUri = Uri.parse(photoPath);
                    }
                    // A missing photo becomes an empty string rather than null.
                    String photoUri_s = photoUri == null ? "" : photoUri.toString();

                    // With a stored user name, the number is translated using the user's country
                    // code; otherwise only digits are kept, e.g. "+1 (555) 010-2000" becomes
                    // "15550102000".
                    String processed_number = username.length() > 0 ? Util.translateNumber(number, countryCode) : number.replaceAll("\\D", "");

                    Contact contact = Contact.newBuilder()
                            .setContact_id(contact_id)
                            .setFavorite(is_favourite == 1)
                            .setLookUpKey(lookup_key)
                            .setName(name)
                            .setNumber(number)
                            .setPhotoUri(photoUri_s)
                            .setProcessedNumber(processed_number)
                            .build();

                    newContactList.add(contact);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            } while (cursor.moveToNext());
        }

        // Only rows that built successfully are inserted; an empty cursor inserts an empty list.
        AppDatabase.get().contactDao().insertAll(newContactList);
    }
}
