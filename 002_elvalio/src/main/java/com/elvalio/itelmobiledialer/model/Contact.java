package com.elvalio.itelmobiledialer.model;

import java.io.Serializable;

/**
 * A contact handed back by the contact selection screen (its KEY_RESULT list).
 */
public class Contact implements Serializable {
    public String name;
    public String processedNumber;
    public String contactId;

    public Contact(String name, String processedNumber) {
        this.name = name;
        this.processedNumber = processedNumber;
    }
}
