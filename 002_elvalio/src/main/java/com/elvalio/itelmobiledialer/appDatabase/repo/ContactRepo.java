package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone-book contacts the screens read. Before the database may be created (AppDatabase.get() is null)
 * reads answer nothing and deletes do nothing.
 */
public class ContactRepo {
    private static final ContactRepo instance = new ContactRepo();

    public static ContactRepo get() {
        return instance;
    }

    /** The stored name for a number (as dialled or processed), or null when it is nobody's. */
    public String getNameByNumber(String number) {
        AppDatabase db = AppDatabase.get();
        return db == null ? null : db.contactDao().getNameByNumber(number);
    }

    /** Every stored phone-book contact id, in a list the caller may change. */
    public List<String> getAllContactIdList() {
        AppDatabase db = AppDatabase.get();
        return db == null ? new ArrayList<>() : new ArrayList<>(db.contactDao().getAllContactIdList());
    }

    public void deleteContactByContactIdList(List<String> contactIds) {
        AppDatabase db = AppDatabase.get();
        if (db != null && !contactIds.isEmpty()) {
            db.contactDao().deleteByContactIdList(contactIds);
        }
    }

    /** All contacts by name, for the contacts tab. */
    public List<Contact> getAll() {
        AppDatabase db = AppDatabase.get();
        return db == null ? new ArrayList<>() : db.contactDao().getAll();
    }
}
