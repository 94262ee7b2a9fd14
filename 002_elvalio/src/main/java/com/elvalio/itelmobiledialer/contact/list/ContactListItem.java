package com.elvalio.itelmobiledialer.contact.list;

import android.text.TextUtils;
import android.view.View;

import com.elvalio.itelmobiledialer.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a contact list: the contact, and whether its row starts a new first letter (the letter header shows).
 */
public class ContactListItem {
    private final String contactId;
    private final String name;
    private final String number;
    private final String processedNumber;
    private String headingLetter = "";
    private int headerTextVisibility = View.GONE;
    private String imagePath;
    private String email;
    private String designation;
    private String officeName;
    public boolean isSubscribedNumber;

    public ContactListItem(String contactId, String name, String number, String processedNumber) {
        this.contactId = contactId;
        this.name = name;
        this.number = number;
        this.processedNumber = processedNumber;
    }

    /** The rows for phone-book contacts sorted by name: the first of each first letter shows its letter. */
    public static List<ContactListItem> fromContacts(List<Contact> contacts) {
        List<ContactListItem> items = new ArrayList<>();
        for (Contact contact : contacts) {
            items.add(new ContactListItem(contact.contactId, contact.name, contact.processedNumber, contact.processedNumber));
        }
        return withHeaders(items);
    }

    /** The rows for directory (server) contacts, with their designation, office, mail and picture. */
    public static List<ContactListItem> fromDirectory(List<com.elvalio.itelmobiledialer.appDatabase.entities.Contact> contacts) {
        List<ContactListItem> items = new ArrayList<>();
        for (com.elvalio.itelmobiledialer.appDatabase.entities.Contact contact : contacts) {
            ContactListItem item = new ContactListItem(contact.processedNumber, contact.name, contact.number, contact.processedNumber);
            item.designation = contact.designation;
            item.officeName = contact.officeName;
            item.email = contact.email;
            item.imagePath = contact.profilePicture;
            items.add(item);
        }
        return withHeaders(items);
    }

    private static List<ContactListItem> withHeaders(List<ContactListItem> items) {
        String lastLetter = null;
        for (ContactListItem item : items) {
            if (TextUtils.isEmpty(item.name)) continue;
            item.headingLetter = item.name.substring(0, 1).toUpperCase();
            if (!item.headingLetter.equals(lastLetter)) item.headerTextVisibility = View.VISIBLE;
            lastLetter = item.headingLetter;
        }
        return items;
    }

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getProcessedNumber() {
        return processedNumber;
    }

    public String getHeadingLetter() {
        return headingLetter;
    }

    public int getHeaderTextVisibility() {
        return headerTextVisibility;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getEmail() {
        return email;
    }

    public String getDesignation() {
        return designation;
    }

    public String getOfficeName() {
        return officeName;
    }
}
