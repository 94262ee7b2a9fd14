package com.elvalio.deviceinfo.model

/** One SIM of the device: its number (when the network gives it), MCC and MNC. */
data class SIMInfo(val simNumber: String, val mcc: String, val mnc: String)
