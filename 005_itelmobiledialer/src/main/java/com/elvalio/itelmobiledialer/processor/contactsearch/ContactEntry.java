/*
 * Holds one contact's details as eight strings and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. A new field must go into both at
 * the same position, or every later field would be read into the wrong slot.
 */
package com.elvalio.itelmobiledialer.processor.contactsearch;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactEntry implements Parcelable {
    public String officerId = "";
    public String name = "";
    public String phoneNumber = "";
    public String designation = "";
    public String officeName = "";
    public String actualPin = "";
    public String profilePicture = "";
    public String profileHash = "";

    /**
     * Leaves every field at its empty-string default.
     */
    public ContactEntry() {

    }

    /**
     * Takes phoneNumber before name, which is not the order used for the parcel, so callers must
     * follow this parameter order.
     */
    public ContactEntry(String officerId, String phoneNumber, String name, String designation, String officeName, String actualPin, String profilePicture, String profileHash) {
        this.officerId = officerId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.designation = designation;
        this.officeName = officeName;
        this.actualPin = actualPin;
        this.profilePicture = profilePicture;
        this.profileHash = profileHash;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.officerId);
        dest.writeString(this.name);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.designation);
        dest.writeString(this.officeName);
        dest.writeString(this.actualPin);
        dest.writeString(this.profilePicture);
        dest.writeString(this.profileHash);
    }

    /**
     * Reads must stay in step with writeToParcel; a null written by writeString comes back as null
     * here.
     */
    protected ContactEntry(Parcel in) {
        this.officerId = in.readString();
        this.name = in.readString();
        this.phoneNumber = in.readString();
        this.designation = in.readString();
        this.officeName = in.readString();
        this.actualPin = in.readString();
        this.profilePicture = in.readString();
        this.profileHash = in.readString();
    }

    public static final Parcelable.Creator<ContactEntry> CREATOR = new Parcelable.Creator<ContactEntry>() {
        @Override
        public ContactEntry createFromParcel(Parcel source) {
            return new ContactEntry(source);
        }

        @Override
        public ContactEntry[] newArray(int size) {
            return new ContactEntry[size];
        }
    };
}
