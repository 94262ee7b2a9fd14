/*
 * Supported languages, each with a numeric value, a language code and a layout-direction flag;
 * only Arabic sets ltr to false.
 */
package com.elvalio.itelmobiledialer.types

enum class Language(val value: Int, val text: String, val ltr: Boolean = true) {
    Device(-1, ""), English(0, "en"), Bangla(1, "bn"), French(2, "fr"), German(3, "de"), Spanish(4, "es"), Arabic(5, "ar", false), Hindi(6, "hi"), Mandarin(7, "man"), Russian(7, "ru"), Kurdish(8, "ku");

    override fun toString(): String {
        return "Language(value=$value, text='$text')"
    }
}
