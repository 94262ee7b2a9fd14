/*
 * Holds class-wide switches for which profile fields are enabled, which of them must be filled in,
 * and whether sign-up uses a number, plus a list of special prefixes for the nid field. All values
 * are static and read through static getters. They are staged on a Builder from newBuilder(), and
 * build() copies every Builder value into the statics and returns an instance with no state of its
 * own. Each build() overwrites the earlier one, so flags left unset go back to false. Before any
 * build the flags are false and the prefix list is empty.
 */
package com.elvalio.itelmobiledialer.config;

import java.util.ArrayList;
import java.util.List;

public class ProfileInfoUpdatePageConfiguration {
    /**
     * Per-field presence switches; Java gives them false until build() writes them.
     */
    private static boolean profilePicture;
    private static boolean name;
    private static boolean middleName;
    private static boolean lastName;
    private static boolean email;
    private static boolean contactNumber;
    private static boolean country;
    private static boolean state;
    private static boolean address;
    private static boolean dob;
    private static boolean gender;
    private static boolean nid;
    private static boolean nidPicture;

    /**
     * The mandatory switches are stored apart from the presence switches above, and nothing here
     * ties the two together, so emailMandatory can be true while email is false.
     */
    private static boolean lastNameMandatory;
    private static boolean emailMandatory;
    private static boolean contactNumberMandatory;
    private static boolean stateMandatory;
    private static boolean addressMandatory;
    private static boolean dobMandatory;
    private static boolean genderMandatory;
    private static boolean nidMandatory;
    private static boolean nidPictureMandatory;

    private static boolean signUpWithNumber;

    public static boolean hasProfilePicture() {
        return profilePicture;
    }

    public static boolean hasName() {
        return name;
    }

    /**
     * Reports the lastName switch.
     */
    public static boolean hasLaseName() {
        return lastName;
    }

    public static boolean hasMiddleName() {
        return middleName;
    }

    public static boolean hasEmail() {
        return email;
    }

    public static boolean hasDob() {
        return dob;
    }

    public static boolean hasContactNumber() {
        return contactNumber;
    }

    public static boolean hasCountry() {
        return country;
    }

    public static boolean hasState() {
        return state;
    }

    public static boolean hasAddress() {
        return address;
    }

    public static boolean hasGender() {
        return gender;
    }

    /**
     * Starts as an empty list, so getSpecialPrefixForNid() does not return null before a build;
     * build() replaces it with the Builder's list.
     */
    private static List<String> specialPrefixForNid = new ArrayList< >();
    /**
     * Returns the stored list itself, not a copy, so any change a caller makes to it is seen by
     * every other reader.
     */
    public static List<String> getSpecialPrefixForNid(){return specialPrefixForNid;}

    public static boolean hasNid() {return nid;}

    public static boolean hasNidPicture() {return nidPicture;}

    public static boolean isLastNameMandatory() {return lastNameMandatory;}

    public static boolean isEmailMandatory() {return emailMandatory;}

    public static boolean isNidMandatory() {return nidMandatory;}

    public static boolean isContactNumberMandatory() {return contactNumberMandatory;}

    public static boolean isStateMandatory() {return stateMandatory;}

    public static boolean isAddressMandatory() {return addressMandatory;}

    public static boolean isNidPictureMandatory() {return nidPictureMandatory;}

    /**
     * Staged through Builder.withSignUpWithNumber and published by build() like the other flags.
     */
    public static boolean hasSignUpWithNumber() {
        return signUpWithNumber;
    }

    /**
     * The way to get a Builder, since its constructor is private. Each call starts from all-false
     * flags and an empty prefix list.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A staging area whose setters touch only its own fields; the shared configuration changes
     * only in build().
     */
    public static final class Builder {
        private boolean profilePicture;
        private boolean name;
        private boolean lastName;
        private boolean middleName;
        private boolean email;
        private boolean contactNumber;
        private boolean country;
        private boolean state;
        private boolean address;
        private boolean dob;
        private boolean gender;
        private boolean nid;
        private boolean nidPicture;
        private boolean contactNumberMandatory;
        private boolean stateMandatory;
        private boolean addressMandatory;

        private boolean lastNameMandatory;
        private boolean emailMandatory;
        private boolean nidMandatory;
        private boolean nidPictureMandatory;

        private boolean signUpWithNumber;
        /**
         * Public and mutable, so code holding the Builder can also change this list directly.
         */
        public List<String> specialPrefixForNid = new ArrayList< >();

        private Builder() {
        }

        /**
         * Each boolean with* setter stores its argument and returns this for chaining. A repeated
         * call keeps the last value.
         */
        public Builder withProfilePicture(boolean val) {
            profilePicture = val;
            return this;
        }

        public Builder withName(boolean val) {
            name = val;
            return this;
        }

        public Builder withLastName(boolean val) {
            lastName = val;
            return this;
        }

        public Builder withMiddleName(boolean val) {
            middleName = val;
            return this;
        }

        public Builder withEmail(boolean val) {
            email = val;
            return this;
        }


        public Builder withContactNumber(boolean val) {
            contactNumber = val;
            return this;
        }

        public Builder withCountry(boolean val) {
            country = val;
            return this;
        }

        public Builder withState(boolean val) {
            state = val;
            return this;
        }

        public Builder withAddress(boolean val) {
            address = val;
            return this;
        }

        public Builder withDob(boolean val) {
            dob = val;
            return this;
        }

        public Builder withGender(boolean val) {
            gender = val;
            return this;
        }

        /**
         * Appends rather than replaces, so order and duplicates are kept: two calls with the same
         * prefix give a list of two equal entries. A null argument is added as a null entry.
         */
        public Builder withSpecialPrefixForNid(String val){ specialPrefixForNid.add(val); return this; }

        public Builder withNid(boolean val){
            nid = val;
            return this;
        }

        public Builder withNidPicture(boolean val){
            nidPicture = val;
            return this;
        }

        public Builder withLastNameMandatory(boolean val){
            lastNameMandatory = val;
            return this;
        }

        public Builder withEmailMandatory(boolean val){
            emailMandatory = val;
            return this;
        }

        public Builder withNidMandatory(boolean val){
            nidMandatory = val;
            return this;
        }

        public Builder withNidPictureMandatory(boolean val){
            nidPictureMandatory = val;
            return this;
        }

        public Builder withContactNumberMandatory(boolean val) {
            contactNumberMandatory = val;
            return this;
        }

        public Builder withStateMandatory(boolean val) {
            stateMandatory = val;
            return this;
        }

        public Builder withAddressMandatory(boolean val) {
            addressMandatory = val;
            return this;
        }
        public Builder withSignUpWithNumber(boolean b) {
            signUpWithNumber = b;
            return this;
        }

        /**
         * Copies every Builder value into the static fields the getters read. Values never set on
         * this Builder are written as false, so a later build() undoes flags that an earlier one
         * turned on.
         */
        public ProfileInfoUpdatePageConfiguration build() {
            ProfileInfoUpdatePageConfiguration.profilePicture = this.profilePicture;
            ProfileInfoUpdatePageConfiguration.name = this.name;
            ProfileInfoUpdatePageConfiguration.lastName = this.lastName;
            ProfileInfoUpdatePageConfiguration.middleName = this.middleName;
            ProfileInfoUpdatePageConfiguration.email = this.email;
            ProfileInfoUpdatePageConfiguration.dob = this.dob;
            ProfileInfoUpdatePageConfiguration.gender = this.gender;
            // Hands over the Builder's list object itself. Prefixes added through the same Builder
            // after build() therefore also appear through getSpecialPrefixForNid(), and two builds
            // from one Builder share a single list.
            ProfileInfoUpdatePageConfiguration.specialPrefixForNid = this.specialPrefixForNid;
            ProfileInfoUpdatePageConfiguration.nid = this.nid;
            ProfileInfoUpdatePageConfiguration.nidPicture = this.nidPicture;

            ProfileInfoUpdatePageConfiguration.lastNameMandatory = this.lastNameMandatory;
            ProfileInfoUpdatePageConfiguration.emailMandatory = this.emailMandatory;
            ProfileInfoUpdatePageConfiguration.nidMandatory = this.nidMandatory;
            ProfileInfoUpdatePageConfiguration.nidPictureMandatory = this.nidPictureMandatory;
            ProfileInfoUpdatePageConfiguration.contactNumberMandatory = this.contactNumberMandatory;
            ProfileInfoUpdatePageConfiguration.stateMandatory = this.stateMandatory;
            ProfileInfoUpdatePageConfiguration.addressMandatory = this.addressMandatory;
            ProfileInfoUpdatePageConfiguration.contactNumber = this.contactNumber;
            ProfileInfoUpdatePageConfiguration.country = this.country;
            ProfileInfoUpdatePageConfiguration.state = this.state;

            ProfileInfoUpdatePageConfiguration.address = this.address;

            ProfileInfoUpdatePageConfiguration.signUpWithNumber = this.signUpWithNumber;

            // The returned instance holds nothing; the effect of build() lies in the static writes
            // above.
            return new ProfileInfoUpdatePageConfiguration();
        }
    }
}
