package com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fields; a key missing from the JSON keeps the default of 2 or null.
 */
public class WSMessage {
    @SerializedName("deliverystatus")
    public int deliveryStatus = 2;
    @SerializedName("filepath")
    public String filePath = null;
    
}
