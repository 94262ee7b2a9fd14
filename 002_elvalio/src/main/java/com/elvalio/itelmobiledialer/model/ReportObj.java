/*
 * Report row holding a description, an amount as text and a time in epoch milliseconds parsed from
 * a string, with the time turned into a date only when asked.
 */
package com.elvalio.itelmobiledialer.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportObj {
    private String description;
    private String amount;
    public long time;

    public ReportObj(String amount, String date, String info) {
        this.description = "";
        this.amount = "";
        this.time = 0;

        this.description = info;
        // Long.parseLong throws NumberFormatException for null or non-numeric text: "1000" parses,
        // but "abc" fails and the object is never built.
        this.time = Long.parseLong(date);
        this.amount = amount;
    }

    public String getInfo() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        // Formats in the device's default time zone; a time of 0 or below returns "Not found"
        // instead, so 0 never shows as the epoch day.
        String date = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(this.time));
        return this.time > 0L?date:"Not found";
    }
}
