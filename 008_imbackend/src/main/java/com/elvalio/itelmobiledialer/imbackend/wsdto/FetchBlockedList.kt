package com.elvalio.itelmobiledialer.imbackend.wsdto

/**
 * Adds no fields; the code passed to WSBaseRequest is all it contributes.
 */
class FetchBlockedList : WSBaseRequest(18)
