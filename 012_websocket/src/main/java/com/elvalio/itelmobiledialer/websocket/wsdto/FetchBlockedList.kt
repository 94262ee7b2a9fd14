/*
 * Request passing code 18 to WSBaseRequest with no fields.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

class FetchBlockedList : WSBaseRequest(18)
