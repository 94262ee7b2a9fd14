package com.elvalio.itelmobiledialer.signalling.configuration;

/** Thrown when a DialerConfiguration cannot be built from its builder. */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
