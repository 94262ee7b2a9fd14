/*
 * Login response DTO that declares no fields beyond those WSBaseResponse provides.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto

import com.google.gson.annotations.SerializedName
import com.elvalio.itelmobiledialer.imbackend.data.Constants

class WSE2ELoginResponse: WSBaseResponse() {
}
