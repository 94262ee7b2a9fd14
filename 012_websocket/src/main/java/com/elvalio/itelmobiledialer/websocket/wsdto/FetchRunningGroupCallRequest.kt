/*
 * Request passing code 202 to WSBaseRequest with no fields.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

class FetchRunningGroupCallRequest : WSBaseRequest(202)
