/*
 * Holds login credentials, an API key, a default country and the dialer's name, version, version
 * code and type in one serializable object whose fields are final and fixed at construction.
 * Values are collected through the Builder returned by newBuilder(), whose setters each return the
 * same builder so calls chain. The builder is then passed to the public AppConfig constructor,
 * which copies every value once, and the getters just return those copies. Any value never set
 * stays null, or 0 for versionCode, except defaultCountry, which starts as "bd".
 */
package com.elvalio.itelmobiledialer;

import com.elvalio.itelmobiledialer.signalling.configuration.DialerType;

import java.io.Serializable;

/**
 * This is the base configuration Class. It holds the client credentials(Username and password), API Key,
 * country code and dialer information.
 */

public class AppConfig implements Serializable {
    
    private final String username;
    private final String password;
    
    private final String apiKey;
    private final String defaultCountry;
    private final String dialerName;
    private final String dialerVersion;
    private final int versionCode;
    private final DialerType dialerType;
    
    /**
     * Creates an {@link AppConfig} from the values set on the builder.
     * @param builder instance of {@link AppConfig.Builder}
     */
    public AppConfig(Builder builder) {
        // The constructor reads the builder's private fields directly, which Java allows because
        // Builder is nested in AppConfig. Setting new values on the same builder afterwards does
        // not change an AppConfig already created from it.
        this.dialerName = builder.dialerName;
        this.dialerVersion = builder.dialerVersion;
        this.dialerType = builder.dialerType;
        this.versionCode = builder.versionCode;
        this.apiKey = builder.apiKey;
        this.defaultCountry = builder.defaultCountry;
        this.username = builder.username;
        this.password = builder.password;
    }
    
    /**
     *
     * @return username for login
     */
    public String getUsername() {
        return username;
    }
    
    /**
     *
     * @return password for login
     */
    public String getPassword() {
        return password;
    }
    
    /**
     *
     * @return application API Key
     */
    public String getAPIKey() {
        return apiKey;
    }
    
    /**
     *
     * @return default country Code
     */
    public String getDefaultCountry() {
        return defaultCountry;
    }
    
    /**
     *
     * @return application name
     */
    public String getDialerName() {
        return dialerName;
    }
    
    /**
     *
     * @return dialer Version
     */
    public String getDialerVersion() {
        return dialerVersion;
    }
    
    /**
     *
     * @return application versionCode
     */
    public int getVersionCode() {
        return versionCode;
    }
    
    /**
     *
     * @return the {@link DialerType}
     */
    public DialerType getDialerType() {
        return dialerType;
    }
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    public static final class Builder {
        private String username;
        private String password;
        private String apiKey;
        private String dialerName;
        /**
         * This default is used unless withDefaultCountry is called, and passing null there
         * replaces it with null.
         */
        private String defaultCountry = "bd";
        private String dialerVersion;
        private int versionCode;
        private DialerType dialerType;
        private boolean debug = false;
    
        /**
         * A private constructor means builders come only from newBuilder().
         */
        private Builder() {
        }
    
        /**
         * Both credentials are set in one call, so calling it again replaces the username and the
         * password together.
         */
        public Builder withSDKClientCredentials(String username, String password){
            this.username = username;
            this.password = password;
            return this;
        }
    
        public Builder withAPIKey(String val) {
            apiKey = val;
            return this;
        }
    
        public Builder withDialerName(String val) {
            dialerName = val;
            return this;
        }
    
        public Builder withDefaultCountry(String val) {
            defaultCountry = val;
            return this;
        }
    
        public Builder withDialerVersion(String val) {
            dialerVersion = val;
            return this;
        }
    
        /**
         * If this is never called, the copied versionCode is 0.
         */
        public Builder withVersionCode(int val) {
            versionCode = val;
            return this;
        }
    
        public Builder withDialerType(DialerType val) {
            dialerType = val;
            return this;
        }
    }
}
