/*
 * Holds a verified user's uid, nullable phone number and auth token.
 */
package com.elvalio.itelmobiledialer.provider

data class UserIDToken(var uid: String, var number: String?, var authToken: String)
