/*
 * Collects fully qualified class names of activities, a fragment, a receiver and helper classes
 * outside this package, so they can be loaded by name at run time, as
 * getStaticMethodFromDynamicModule does with Class.forName. Some are functions and most are
 * compile-time constants, but each only returns its string. The one reflective helper turns a
 * class name and method name into a public no-argument Method, running it once before returning
 * it.
 */
package com.elvalio.itelmobiledialer.dynamic_module

import java.lang.reflect.Method

object ModuleClass {
    /**
     * Unlike the const entries, these accessor functions cannot appear in annotations or other
     * constant expressions, though each call yields the same string.
     */
    fun callRinger(): String = "com.reve.base.callrtc.Ringer"
    const val callSessionWebRTC = "com.reve.base.callrtc.ui.CallSessionWebRTC"
    fun callFrameGUIActivity(): String = "com.reve.base.callrtc.ui.CallActivityWebRTC"
    fun callStates(): String = "com.reve.base.callrtc.CallStates"
    fun callEventHook(): String = "com.reve.base.callrtc.CallEventHook"
    /**
     * Holds the same class name as callFrameGUIActivity(), so both lookups resolve to one activity
     * class.
     */
    const val aVConferenceCallActivity = "com.reve.base.callrtc.ui.CallActivityWebRTC"
    const val sendConfideMessageActivity = "com.reve.base.im.ui.SendConfideMessageActivity"
    const val mediaDetailsActivityClass = "com.reve.base.im.mediaDetails.MediaDetailsActivity"
    const val chatBackgroundActivity = "com.reve.base.im.chatBackground.ChatBackgroundActivity"
    const val chatWindowActivityClass = "com.reve.base.im.theWindow.ChatWindowActivity"
    const val gifAndStickerPreviewActivityClass = "com.reve.base.im.preview.GifAndStickerPreviewActivity"
    const val imagePreviewAndDownloadActivityClass =
        "com.reve.base.im.preview.ImagePreviewAndDownloadActivity"
    const val videoPlayerActivityClass = "com.reve.base.im.preview.VideoPlayerActivity"
    const val groupDetailsKTActivityClass = "com.reve.base.im.group.GroupDetailsActivity"
    const val imagePreviewActivityClass = "com.reve.base.im.preview.ImagePreviewActivity"
    const val groupInCommonActivityClass = "com.reve.base.im.group.GroupInCommonActivity"
    const val importantMessageActivityClass =
        "com.reve.base.im.importantMessages.ImportantMessageActivity"
    const val broadCastChatListActivityClass = "com.reve.base.im.broadCastChat.BroadCastChatListActivity"
    const val shareFromExternalAppActivityClass =
        "com.reve.base.im.forward.ShareFromExternalAppActivity"
    const val groupChatCreationActivityClass =
        "com.reve.base.im.groupcreation.GroupChatCreationActivity"
    const val broadcastChatDetailsActivityClass =
        "com.reve.base.im.broadCastChat.BroadcastChatDetailsActivity"
    const val captionSetterActivityClass = "com.reve.base.im.cameraAndImage.CaptionSetterActivity"
    const val chatListViewControlFragment = "com.reve.base.im.chatList.ChatListHostFragment"
    const val signalFingerPrintActivity = "com.reve.base.im.ui.SignalFingerPrintActivity"
    const val selectDeviceActivity = "com.reve.base.im.ui.SelectDeviceActivity"
    const val locationBroadcastReceiver =
        "com.reve.base.im.chat_window.bottom_fragments.map.LocationBroadcastReceiver"

    //  News Feed
    const val newsfeedActivityNew = "com.reve.base.newsfeed.NewsfeedActivityNew"

    //viedo streaming
    const val videoStreamingSDKApi = "com.reve.base.videostream.VideoStreamingSDKApi"
    const val videoStreamingActivity = "com.reve.base.videostream.VideoStreamingActivity"

    // Earn Credit
    const val earnCreditActivity = "com.reve.base.videoadvertisement.EarnCreditActivity"
    const val advertisementVideoPlayActivity = "com.reve.base.videoadvertisement.AdvertisementVideoPlayActivity"

    // Looks up a no-arg static method by reflection, invokes it once and returns it
    @JvmStatic
    fun getStaticMethodFromDynamicModule(className: String, staticMethodName: String): Method {
        // Throws ClassNotFoundException if no class with this name can be loaded; nothing here
        // catches it, so it reaches the caller.
        val dynamic_module_class = Class.forName(className)
        // With no parameter types given, getMethod matches only a public method taking no
        // arguments, inherited ones included, and throws NoSuchMethodException otherwise.
        val get_view_from_dynamic_module_method = dynamic_module_class.getMethod(staticMethodName)
        // The null receiver works only for static methods; for an instance method invoke throws
        // NullPointerException. The return value is dropped, so a caller wanting it must invoke
        // the returned Method again, which runs the method a second time.
        get_view_from_dynamic_module_method.invoke(null)
        return get_view_from_dynamic_module_method
    }
}
