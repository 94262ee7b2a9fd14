/*
 * Controls which fields the account page shows and which of them the user may edit, plus
 * page-level options such as account delete, logout and QR scan, all held as static flags read
 * through getters. Values are staged on a Builder from newBuilder() and published together by
 * build(), which writes all thirty-nine static flags. For twelve fields the builder ties the edit
 * flag to the display flag: withX also sets X's edit flag unless withXEdit was already called,
 * while withXEdit always wins and latches. This makes the result the same whichever of the two
 * setters is called first.
 */
package com.elvalio.itelmobiledialer.config;

public class AccountPageConfiguration {
    /**
     * Display flags default to false and, like the edit flags below, are rewritten on every
     * build().
     */
    private static boolean profilePicture;
    private static boolean name;
    private static boolean lastName;
    private static boolean balance;
    private static boolean email;
    private static boolean dob;
    private static boolean gender;
    private static boolean status;
    private static boolean nid;

    /**
     * The explicit false here only matters before the first build(), which overwrites it with the
     * builder's value.
     */
    private static boolean statusAccount = false;
    private static boolean accountDelete;
    private static boolean accountDeleteUsingApi;

    private static boolean statusCountDown;
    private static boolean appNumber;

    private static boolean hasJobTitle = false;
    private static boolean hasRole = false;
    private static boolean hasCallType = false;
    private static boolean contactNumber;
    private static boolean country;
    private static boolean state;
    private static boolean address;
    private static boolean hideSaveButtonIfNoChange;
    private static boolean logout = false;
    private static boolean alternateEmail = false;
    private static boolean presenceNote;
    private static boolean logoutInMenu;


    /**
     * Edit permissions, one per editable field; as statics they are independent of the display
     * flags, so a field can be shown yet locked.
     */
    private static boolean profilePictureEdit;
    private static boolean nameEdit;
    private static boolean lastNameEdit;
    private static boolean emailEdit;
    private static boolean dobEdit;
    private static boolean genderEdit;
    private static boolean statusEdit;
    private static boolean presenceNoteEdit;
    private static boolean contactNumberEdit;
    private static boolean countryEdit;
    private static boolean stateEdit;
    private static boolean addressEdit;
    private static boolean hasQRScan = false;



    public static boolean hasProfilePicture() {
        return profilePicture;
    }
    /**
     * Reads the QR scan option, set only through withQRScan; it has no display and edit pairing.
     */
    public static boolean hasQRScan() { return hasQRScan; }

    public static boolean hasProfilePictureEdit() { return profilePictureEdit; }

    public static boolean hasName() {
        return name;
    }
    public static boolean hasNameEdit() {
        return nameEdit;
    }

    /**
     * Returns the lastName display flag, which pairs with hasLastNameEdit() for editing.
     */
    public static boolean hasLaseName() {
        return lastName;
    }

    public static boolean hasLastNameEdit() {
        return lastNameEdit;
    }

    public static boolean hasBalance() {
        return balance;
    }

    public static boolean hasEmail() {
        return email;
    }

    public static boolean hasAlternateEmail() {
        return alternateEmail;
    }

    public static boolean hasJobTitle() {
        return hasJobTitle;
    }

    public static boolean hasRole() {
        return hasRole;
    }

    public static boolean hasCallType() {
        return hasCallType;
    }

    public static boolean hasEmailEdit() {
        return emailEdit;
    }

    public static boolean hasDob() {
        return dob;
    }

    public static boolean hasDobEdit() {
        return dobEdit;
    }

    public static boolean hasGender() {
        return gender;
    }

    public static boolean hasGenderEdit() {
        return genderEdit;
    }

    public static boolean hasStatus() {
        return status;
    }

    public static boolean hasStatusEdit() {
        return statusEdit;
    }

    public static boolean hasNid() {
        return nid;
    }

    /**
     * Separate from hasStatus(): this reads statusAccount, which withStatusInAccountPage sets, and
     * no edit flag is tied to it.
     */
    public static boolean hasStatusInAccountPage() {
        return statusAccount;
    }
    public static boolean hasPresenceNote() {
        return presenceNote;
    }

    public static boolean hasPresenceNoteEdit() {
        return presenceNoteEdit;
    }

    public static boolean hasStatusCountDown() {
        return statusCountDown;
    }

    public static boolean hasAppNumber() {
        return appNumber;
    }

    public static boolean hasContactNumber() {
        return contactNumber;
    }

    public static boolean hasContactNumberEdit() {
        return contactNumberEdit;
    }

    public static boolean hasCountry() {
        return country;
    }

    public static boolean hasCountryEdit() {
        return countryEdit;
    }

    public static boolean hasState() {
        return state;
    }

    public static boolean hasStateEdit() {
        return stateEdit;
    }

    public static boolean hasAddress() {
        return address;
    }

    public static boolean hasAddressEdit() {
        return addressEdit;
    }

    public static boolean hasAccountDelete() {
        return accountDelete;
    }

    /**
     * Reads the flag the builder sets through withAccountDeleteApi, independent of
     * hasAccountDelete().
     */
    public static boolean hasAccountDeleteUsingApi() {
        return accountDeleteUsingApi;
    }

    /**
     * Reads a behaviour flag for the save button rather than a field's visibility; it is staged
     * through withHideSaveButtonIfNoChange.
     */
    public static boolean isHideSaveButtonIfNoChange() {
        return hideSaveButtonIfNoChange;
    }

    public static boolean hasLogout() {
        return logout;
    }

    public static boolean hasLogoutInMenu() {
        return logoutInMenu;
    }

    /**
     * Each call returns a new builder with every flag and every latch cleared.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    //change default value from here
    public static final class Builder {

        /**
         * Staged display and option flags; nothing here is visible to the getters until build()
         * copies it.
         */
        private boolean profilePicture;
        private boolean name;
        private boolean lastName;
        private boolean balance;
        private boolean email;
        private boolean dob;
        private boolean gender;
        private boolean status;
        private boolean nid;
        private boolean statusAccount;
        private boolean accountDelete;
        private boolean accountDeleteUsingApi;
        private boolean statusCountDown;
        private boolean appNumber;
        /**
         * These explicit false values repeat the Java default, so omitting withJobTitle, withRole
         * or withCallType leaves those items off.
         */
        private boolean hasJobTitle = false;
        private boolean hasRole = false;
        private boolean hasCallType = false;
        private boolean contactNumber;
        private boolean country;
        private boolean state;
        private boolean address;
        private boolean hideSaveButtonIfNoChange;
        private boolean logout;
        private boolean alternateEmail = false;
        private boolean presenceNote;
        private boolean logoutInMenu;

        private boolean profilePictureEdit;
        /**
         * Latch fields: each ...Set becomes true once the matching withXEdit is called and never
         * resets on this builder, so later withX calls no longer overwrite the edit flag. build()
         * does not copy them.
         */
        private boolean profilePictureEditSet;
        private boolean nameEdit;
        private boolean nameEditSet;
        private boolean lastNameEdit;
        private boolean lastNameEditSet;
        private boolean emailEdit;
        private boolean emailEditSet;
        private boolean dobEdit;
        private boolean dobEditSet;
        private boolean genderEdit;
        private boolean genderEditSet;
        private boolean statusEdit;
        private boolean statusEditSet;
        private boolean hasQRScan;
        private boolean presenceNoteEdit;
        private boolean presenceNoteEditSet;
        private boolean contactNumberEdit;
        private boolean contactNumberEditSet;
        private boolean countryEdit;
        private boolean countryEditSet;
        private boolean stateEdit;
        private boolean stateEditSet;
        private boolean addressEdit;
        private boolean addressEditSet;

        /**
         * Private so builders come only from newBuilder().
         */
        private Builder() {}

        public Builder withQRScan(boolean val) {
            hasQRScan = val;
            return this;
        }

        /**
         * Sets the display flag and, while no explicit edit value has been given, copies it to the
         * edit flag so a shown field is editable by default. Example: withProfilePicture(true)
         * alone gives profilePictureEdit true, but withProfilePictureEdit(false) followed by
         * withProfilePicture(true) keeps it false.
         */
        public Builder withProfilePicture(boolean val) {
            profilePicture= val;
            if (!profilePictureEditSet) {
                profilePictureEdit= val;
            }
            return this;
        }

        /**
         * Records an explicit edit value and latches it, so it holds even if withProfilePicture is
         * called after this.
         */
        public Builder withProfilePictureEdit(boolean val) {
            profilePictureEdit= val;
            profilePictureEditSet = true;
            return this;
        }

        /**
         * Same pairing rule as withProfilePicture: the last withName value also becomes nameEdit
         * unless withNameEdit has been called on this builder.
         */
        public Builder withName(boolean val) {
            name =val;
            if (!nameEditSet) {
                nameEdit= val;
            }
            return this;
        }

        public Builder withNameEdit(boolean val) {
            nameEdit= val;
            nameEditSet = true;
            return this;
        }


        /**
         * Calling withEmail(false) after withEmail(true) also resets emailEdit to false when no
         * explicit edit value was set, because each call copies the value again.
         */
        public Builder withEmail(boolean val) {
            email =val;
            if (!emailEditSet) {
                emailEdit= val;
            }
            return this;
        }

        public Builder withEmailEdit(boolean val) {
            emailEdit= val;
            emailEditSet = true;
            return this;
        }

        /**
         * No edit flag is tied to this one, unlike withEmail.
         */
        public Builder withAlternateEmail(boolean val) {
            alternateEmail =val;
            return this;
        }

        public Builder withDob(boolean val) {
            dob =val;
            if (!dobEditSet) {
                dobEdit= val;
            }
            return this;
        }

        public Builder withDobEdit(boolean val) {
            dobEdit= val;
            dobEditSet = true;
            return this;
        }
        public Builder withGender(boolean val) {
            gender =val;
            if (!genderEditSet) {
                genderEdit= val;
            }
            return this;
        }

        public Builder withGenderEdit(boolean val) {
            genderEdit= val;
            genderEditSet = true;
            return this;
        }

        /**
         * status and statusEdit follow the same pairing; statusAccount and statusCountDown are
         * separate and unaffected.
         */
        public Builder withStatus(boolean val) {
            status =val;

            if (!statusEditSet) {
                statusEdit= val;
            }
            return this;
        }

        public Builder withStatusEdit(boolean val) {
            statusEdit= val;
            statusEditSet = true;
            return this;
        }

        /**
         * No edit counterpart; only the display flag is staged.
         */
        public Builder withNid(boolean val) {
            nid =val;
            return this;
        }

        public Builder withStatusInAccountPage(boolean val) {
            statusAccount =val;
            return this;
        }
        /**
         * presenceNote pairs with presenceNoteEdit in the same way that status pairs with
         * statusEdit.
         */
        public Builder withPresenceNote(boolean val) {
            presenceNote =val;

            if (!presenceNoteEditSet) {
                presenceNoteEdit= val;
            }
            return this;
        }

        public Builder withPresenceNoteEdit(boolean val) {
            presenceNoteEdit= val;
            presenceNoteEditSet = true;
            return this;
        }

        public Builder withStatusCountDown(boolean val) {
            statusCountDown =val;
            return this;
        }

        /**
         * Follows the same rule: withLastNameEdit(true) then withLastName(false) leaves lastName
         * false but lastNameEdit true.
         */
        public Builder withLastName(boolean val) {
            lastName =val;
            if (!lastNameEditSet) {
                lastNameEdit= val;
            }
            return this;
        }

        public Builder withLastNameEdit(boolean val) {
            lastNameEdit= val;
            lastNameEditSet = true;
            return this;
        }

        /**
         * Display-only; balance has no edit flag.
         */
        public Builder withBalance(boolean val) {
            balance = val;
            return this;
        }

        public Builder withAppNumber(boolean val) {
            appNumber = val;
            return this;
        }

        public Builder withJobTitle(boolean val) {
            hasJobTitle = val;
            return this;
        }

        public Builder withRole(boolean val) {
            hasRole = val;
            return this;
        }

        public Builder withCallType(boolean val) {
            hasCallType = val;
            return this;
        }

        /**
         * contactNumber, country, state and address all follow the same pairing rule with their
         * edit flags.
         */
        public Builder withContactNumber(boolean val) {
            contactNumber = val;
            if (!contactNumberEditSet) {
                contactNumberEdit= val;
            }
            return this;
        }

        public Builder withContactNumberEdit(boolean val) {
            contactNumberEdit= val;
            contactNumberEditSet = true;
            return this;
        }
        public Builder withCountry(boolean val) {
            country = val;
            if (!countryEditSet) {
                countryEdit= val;
            }
            return this;
        }

        public Builder withCountryEdit(boolean val) {
            countryEdit= val;
            countryEditSet = true;
            return this;
        }
        /**
         * Example of order independence: withStateEdit(false) then withState(true) gives state
         * true and stateEdit false, and the reverse order gives the same result.
         */
        public Builder withState(boolean val) {
            state = val;
            if (!stateEditSet) {
                stateEdit= val;
            }
            return this;
        }

        public Builder withStateEdit(boolean val) {
            stateEdit= val;
            stateEditSet = true;
            return this;
        }
        public Builder withAddress(boolean val) {
            address = val;
            if (!addressEditSet) {
                addressEdit= val;
            }
            return this;
        }

        public Builder withAddressEdit(boolean val) {
            addressEdit= val;
            addressEditSet = true;
            return this;
        }
        /**
         * Independent of withAccountDeleteApi; the two flags are staged and published separately.
         */
        public Builder withAccountDelete(boolean accountDelete) {
            this.accountDelete = accountDelete;
            return this;
        }

        /**
         * Stages accountDeleteUsingApi; the parameter name differs, but this call affects only
         * that one flag.
         */
        public Builder withAccountDeleteApi(boolean accountDeleteApi) {
            this.accountDeleteUsingApi = accountDeleteApi;
            return this;
        }


        public Builder withHideSaveButtonIfNoChange(boolean val) {
            this.hideSaveButtonIfNoChange = val;
            return this;
        }

        /**
         * Stages the flag that build() writes to logout, read through hasLogout();
         * withAccountLogoutInMenu controls hasLogoutInMenu() separately.
         */
        public Builder withAccountLogout(boolean logout) {
            this.logout = logout;
            return this;
        }

        public Builder withAccountLogoutInMenu(boolean logoutInMenu) {
            this.logoutInMenu= logoutInMenu;
            return this;
        }

        /**
         * Copies every staged flag, including ones never set on this builder, into the statics, so
         * a second build with a fresh builder resets anything it leaves out to false. The latches
         * are not copied. The returned instance has no fields of its own, so callers may discard
         * it.
         */
        public AccountPageConfiguration build() {
            AccountPageConfiguration.accountDeleteUsingApi = accountDeleteUsingApi;
            AccountPageConfiguration.profilePicture = profilePicture;
            AccountPageConfiguration.hasQRScan = hasQRScan;
            AccountPageConfiguration.profilePictureEdit = profilePictureEdit;
            AccountPageConfiguration.lastName = lastName;
            AccountPageConfiguration.lastNameEdit = lastNameEdit;
            AccountPageConfiguration.balance = balance;
            AccountPageConfiguration.name = name;
            AccountPageConfiguration.nameEdit = nameEdit;
            AccountPageConfiguration.email = email;
            AccountPageConfiguration.alternateEmail = alternateEmail;
            AccountPageConfiguration.hasJobTitle = hasJobTitle;
            AccountPageConfiguration.hasRole = hasRole;
            AccountPageConfiguration.hasCallType = hasCallType;
            AccountPageConfiguration.emailEdit = emailEdit;
            AccountPageConfiguration.dob = dob;
            AccountPageConfiguration.dobEdit = dobEdit;
            AccountPageConfiguration.gender = gender;
            AccountPageConfiguration.genderEdit = genderEdit;
            AccountPageConfiguration.status = status;
            AccountPageConfiguration.statusEdit = statusEdit;
            AccountPageConfiguration.nid = nid;
            AccountPageConfiguration.statusAccount = statusAccount;
            AccountPageConfiguration.accountDelete = accountDelete;
            AccountPageConfiguration.presenceNote = presenceNote;
            AccountPageConfiguration.presenceNoteEdit = presenceNoteEdit;
            AccountPageConfiguration.statusCountDown = statusCountDown;
            AccountPageConfiguration.appNumber = appNumber;
            AccountPageConfiguration.contactNumber = contactNumber;
            AccountPageConfiguration.contactNumberEdit= contactNumberEdit;
            AccountPageConfiguration.country = country;
            AccountPageConfiguration.countryEdit = countryEdit;
            AccountPageConfiguration.state = state;
            AccountPageConfiguration.stateEdit = stateEdit;
            AccountPageConfiguration.address = address;
            AccountPageConfiguration.addressEdit = addressEdit;
            AccountPageConfiguration.hideSaveButtonIfNoChange = hideSaveButtonIfNoChange;
            AccountPageConfiguration.logout = logout;
            AccountPageConfiguration.logoutInMenu = logoutInMenu;

            return new AccountPageConfiguration();
        }
    }
}
