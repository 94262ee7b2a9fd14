/*
 * Checked exception carrying only a message, with no cause or extra fields.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

public class DeviceNotInitializedException extends Exception{
    public DeviceNotInitializedException(String message){
        super(message);
    }
}
