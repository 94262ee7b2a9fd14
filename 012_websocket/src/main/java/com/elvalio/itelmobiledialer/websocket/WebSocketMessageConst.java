/*
 * Sentinels and status numbers: -111 as the not-found value in int and long form, -1L for
 * not-found seen, and the status numbers 200 and 404.
 */
package com.elvalio.itelmobiledialer.websocket;

public class WebSocketMessageConst {
    public static final int CONST_NOT_FOUND = -111;
    public static final long CONST_NOT_FOUND_L = -111L;
    public static final long CONST_NOT_FOUND_SEEN=-1L;
    public static final int CONST_200_OK =200;
    public static final int CONST_404_NOT_FOUND = 404;
}
