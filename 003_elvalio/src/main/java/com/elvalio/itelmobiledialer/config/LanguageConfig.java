/*
 * Keeps the allowed languages and a language-switch flag in public static fields that a builder
 * fills in. build() appends the builder's languages to the shared list rather than replacing it,
 * so repeated builds add to that list.
 */
package com.elvalio.itelmobiledialer.config;

import com.elvalio.itelmobiledialer.types.Language;

import java.util.ArrayList;

public class LanguageConfig {
    public static ArrayList<Language> languages = new ArrayList<>();
    public static boolean switchLanguages = false;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        public ArrayList<Language> allowedLanguages = new ArrayList<Language>();

        public boolean switchAllowed = false;

        public Builder addLanguage(Language language) {
            allowedLanguages.add(language);
            return this;
        }

        public Builder isSwitchAllowed(boolean switchAllowed) {
            this.switchAllowed = switchAllowed;
            return this;
        }

        /**
         * The flag is overwritten on every build, while addAll keeps earlier entries. For example,
         * two builds that each add the same language leave it in the list twice.
         */
        public LanguageConfig build() {
            languages.addAll(allowedLanguages);
            switchLanguages = switchAllowed;
            return new LanguageConfig();
        }

    }


}
