/*
 * Call details: a record file path, a video flag, a nullable type and a duration, with no
 * SerializedName keys.
 */
package com.elvalio.itelmobiledialer.imbackend.wsdto.models

/**
 * Call message body
 */
class CallContentBody {
    var recordFilePath: String? = null

    var isVideoCall: Boolean = false

    var type: Int? = null

    var duration: Int? = 0
}
