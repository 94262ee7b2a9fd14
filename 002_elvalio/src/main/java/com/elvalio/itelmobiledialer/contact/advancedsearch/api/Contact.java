package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;

/**
 * One contact the directory search found (the sign-up server's search reply, as the SDK parsed it into a
 * ContactEntry). The directory carries no e-mail address.
 */
public class Contact {
    private final ContactEntry entry;

    public Contact(ContactEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.name;
    }

    public String getOfficeName() {
        return entry.officeName;
    }

    public String getActualPin() {
        return entry.actualPin;
    }

    public String getDesignation() {
        return entry.designation;
    }

    public String getEmail() {
        return "";
    }

    public String getProfilePicture() {
        return entry.profilePicture;
    }

    public String getProfileHash() {
        return entry.profileHash;
    }
}
