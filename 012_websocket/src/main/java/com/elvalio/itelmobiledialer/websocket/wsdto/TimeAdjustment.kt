package com.elvalio.itelmobiledialer.websocket.wsdto

import com.elvalio.itelmobiledialer.websocket.data.UserDataManager

/**
 * Function form of UserDataManager.timeAdjustment, as some requests read it.
 */
fun UserDataManager.Companion.getTimeAdjustment(): Long = timeAdjustment
