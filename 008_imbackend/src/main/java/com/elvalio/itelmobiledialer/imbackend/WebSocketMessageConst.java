/*
 * Shared sentinel and status numbers: -1 and -111 mark inapplicable or missing values in int and
 * long forms, beside 200 and 404 result codes.
 */
package com.elvalio.itelmobiledialer.imbackend;

public class WebSocketMessageConst {
   public static final int CONST_NOT_APPLICABLE = -1;
   public static final int CONST_NOT_FOUND = -111;
   public static final long CONST_NOT_FOUND_L = -111;
   public static final long CONST_NOT_FOUND_SEEN = -1;

    public static final int CONST_200_OK = 200;
    public static final int CONST_404_NOT_FOUND = 404;
}
