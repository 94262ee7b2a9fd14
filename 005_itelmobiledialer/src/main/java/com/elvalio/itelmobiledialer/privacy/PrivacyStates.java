package com.elvalio.itelmobiledialer.privacy;

/** Who may see a profile item; stored as 0, 1, 2. */
public enum PrivacyStates {
    EveryOne, MyContacts, NoBody
}
