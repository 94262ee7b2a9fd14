/*
 * Integer codes for call outcomes: failed is 0, successful 1, declined 2 and disconnected 3.
 */
package com.elvalio.itelmobiledialer.common;

public class CallingResults {
    public static int FAILED = 0;
    public static int SUCCESSFUL = 1;
    public static int DECLINED = 2;
    public static int DISCONNECTED = 3;
}
