/*
 * Defines a Room entity and Serializable value for one contact row, built through a nested Builder
 * that collects values in a private Contact and copies them into a fresh one on build. withName,
 * withNumber and withPrecessedNumber forward to setName, setNumber and setProcessedNumber.
 * phoneNumber, designation, officeName, email, profilePicture and profileHash are reachable only
 * through with* methods.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * Room table "contacts": one row per phone number of a phone-book contact (filled by ContactAppDatabaseLoader),
 * or a directory (PBX) contact built from a search result. Both builder styles fill the same fields.
 */
@Entity(tableName = "contacts")
public class Contact implements Serializable {
    /**
     * autoGenerate leaves the key to SQLite. The builder never sets id, so a built Contact has 0,
     * which Room treats as unset on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    @ColumnInfo(name = "contact_id")
    public String contactId;

    @ColumnInfo(name = "lookup_key")
    public String lookUpKey;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "number")
    public String number;

    @ColumnInfo(name = "processed_number")
    public String processedNumber;

    @ColumnInfo(name = "photo_uri")
    public String photoUri;

    @ColumnInfo(name = "is_favourite")
    public boolean favorite;

    @ColumnInfo(name = "phoneNumber")
    public String phoneNumber;

    @ColumnInfo(name = "designation")
    public String designation;

    @ColumnInfo(name = "officeName")
    public String officeName;

    @ColumnInfo(name = "email")
    public String email;

    @ColumnInfo(name = "profilePicture")
    public String profilePicture;

    @ColumnInfo(name = "profileHash")
    public String profileHash;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every call returns a new Contact; fields not set stay null (false for favourite).
     */
    public static final class Builder {
        /**
         * This is a scratch Contact that the setters change and that is never handed out, so its
         * values persist across build calls and each later build starts from everything set so
         * far.
         */
        private final Contact contact = new Contact();

        /**
         * Private, so instances come only from Contact.newBuilder.
         */
        private Builder() {
        }

        public Builder setContact_id(String val) {
            contact.contactId = val;
            return this;
        }

        public Builder setFavorite(boolean val) {
            contact.favorite = val;
            return this;
        }

        public Builder setLookUpKey(String val) {
            contact.lookUpKey = val;
            return this;
        }

        public Builder setName(String val) {
            contact.name = val;
            return this;
        }

        public Builder setNumber(String val) {
            contact.number = val;
            return this;
        }

        public Builder setPhotoUri(String val) {
            contact.photoUri = val;
            return this;
        }

        public Builder setProcessedNumber(String val) {
            contact.processedNumber = val;
            return this;
        }

        /**
         * Forwards to setName, so the two overwrite each other and the last call wins.
         */
        public Builder withName(String val) {
            return setName(val);
        }

        public Builder withNumber(String val) {
            return setNumber(val);
        }

        /**
         * Forwards to setProcessedNumber; it writes the same field, and the last call wins.
         */
        public Builder withPrecessedNumber(String val) {
            return setProcessedNumber(val);
        }

        public Builder withPhoneNumber(String val) {
            contact.phoneNumber = val;
            return this;
        }

        public Builder withOfficeName(String val) {
            contact.officeName = val;
            return this;
        }

        public Builder withDesignation(String val) {
            contact.designation = val;
            return this;
        }

        public Builder withEmail(String val) {
            contact.email = val;
            return this;
        }

        public Builder withProfilePicture(String val) {
            contact.profilePicture = val;
            return this;
        }

        public Builder withProfileHash(String val) {
            contact.profileHash = val;
            return this;
        }

        public Contact build() {
            // Because build copies into a new object, later setter calls do not change a Contact
            // already built. For example, setName("A") then build, then setName("B") and build
            // again, yields contacts named A and B.
            Contact built = new Contact();
            // The field-by-field copy must list every column; a field added to Contact but not
            // copied here comes out null, false or 0 from build.
            built.contactId = contact.contactId;
            built.lookUpKey = contact.lookUpKey;
            built.name = contact.name;
            built.number = contact.number;
            built.processedNumber = contact.processedNumber;
            built.photoUri = contact.photoUri;
            built.favorite = contact.favorite;
            built.phoneNumber = contact.phoneNumber;
            built.designation = contact.designation;
            built.officeName = contact.officeName;
            built.email = contact.email;
            built.profilePicture = contact.profilePicture;
            built.profileHash = contact.profileHash;
            return built;
        }
    }
}
