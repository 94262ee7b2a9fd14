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

    /** The rows for contacts sorted by name: the first of each first letter shows its letter. */
    public static List<ContactListItem> fromContacts(List<Contact> contacts) {
        List<ContactListItem> items = new ArrayList<>();
        String lastLetter = null;
        for (Contact contact : contacts) {
            ContactListItem item = new ContactListItem(contact.contactId, contact.name, contact.processedNumber, contact.processedNumber);
            if (!TextUtils.isEmpty(contact.name)) {
                item.headingLetter = contact.name.substring(0, 1).toUpperCase();
                if (!item.headingLetter.equals(lastLetter)) item.headerTextVisibility = View.VISIBLE;
                lastLetter = item.headingLetter;
            }
            items.add(item);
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
