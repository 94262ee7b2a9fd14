/*
 * Call request fixed to type code 209 with no fields of its own; WSCallSwitchRequest extends it.
 */
package com.elvalio.itelmobiledialer.websocket.wsdto

open class WSCallSwitchOptionRequest():WSCallMessageRequest(209) {
}
