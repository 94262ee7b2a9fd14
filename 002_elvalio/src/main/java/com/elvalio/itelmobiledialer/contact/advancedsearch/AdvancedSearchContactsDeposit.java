/*
 * Holds one process-wide list of database Contact objects converted from advanced-search API
 * results; set replaces it wholesale and getData reads it.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSearchContactsDeposit {

    /**
     * Static, so every caller shares this single list instance.
     */
    private static List<Contact> contacts = new ArrayList<>();

    public static void set(List<com.elvalio.itelmobiledialer.contact.advancedsearch.api.Contact> newData) {
        // Cleared first, so a null argument leaves the deposit empty rather than keeping the
        // previous results.
        contacts.clear();
        if (newData != null) {
            for (com.elvalio.itelmobiledialer.contact.advancedsearch.api.Contact contact : newData) {

                // The API's actual PIN fills the processed number, number and phone number fields
                // alike.
                contacts.add(
                        Contact.newBuilder()
                                .withName(contact.getName())
                                .withOfficeName(contact.getOfficeName())
                                .withPrecessedNumber(contact.getActualPin())
                                .withNumber(contact.getActualPin())
                                .withDesignation(contact.getDesignation())
                                .withEmail(contact.getEmail())
                                .withPhoneNumber(contact.getActualPin())
                                .withProfilePicture(contact.getProfilePicture())
                                .withProfileHash(contact.getProfileHash())
                                .build()
                );
            }
        }
    }

    public static List<Contact> getData() {
        // Returns the live list, so a later set empties and refills what earlier callers already
        // hold.
        return contacts;
    }
}
