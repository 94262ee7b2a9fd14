/*
 * Starts, stops and re-registers a SIP provider from companion-level shared state. startSIP checks
 * whether a registration for the saved user is already running. If not, it copies the saved
 * credentials and builds two hooks: one answers the provider's questions about device state, push
 * tokens and user settings, and the other forwards message, contact and key storage calls. Both
 * hooks go into a configuration together with audio and signaling settings. A provider is created
 * from that configuration, gets ten listeners, is restarted and is handed to ReveSdkCallHandler.
 * The companion fields sipProvider and thisApplicationContext are shared, so startSIP must run
 * before updateLocation or the file-directory hook can reach a context.
 */
package com.elvalio.itelmobiledialer

import android.content.Context
import android.database.Cursor
import android.location.Location
import android.os.Build
import android.text.TextUtils
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng
import com.elvalio.api.fileApi.FilePathProvider
import com.elvalio.itelmobiledialer.config.AudioConfig
import com.elvalio.itelmobiledialer.config.DebugConfig
import com.elvalio.itelmobiledialer.config.Features
import com.elvalio.itelmobiledialer.config.ProvisioningConfig
import com.elvalio.itelmobiledialer.config.SignalingConfig
import com.elvalio.itelmobiledialer.callwrapper.ReveSdkCallHandler
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.data.SubscriberStatusProvider
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder
import com.elvalio.itelmobiledialer.ims.MyLocationProvider
import com.elvalio.itelmobiledialer.listeners.ListenersProvider
import com.elvalio.itelmobiledialer.opcode.OpCodeAPI
import com.elvalio.itelmobiledialer.processor.SignUpManager
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig
import com.elvalio.itelmobiledialer.signalling.data.PresenceState
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener
import com.elvalio.itelmobiledialer.signalling.model.CallLog
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook
import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseHook
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook
import com.elvalio.itelmobiledialer.util.PresenceStateHelper

import java.io.File
import java.util.ArrayList
import java.util.HashSet

import timber.log.Timber

/**
 * Holds no instance state; every field and function lives in the companion object, so all callers
 * share one provider, one context and one pair of hooks.
 */
class ReveSdkSIPWrapper {

    companion object {
        /**
         * Starts with whatever the no-argument SIPProvider getter returns when the companion
         * initialises, and is replaced on each full startSIP run.
         */
        var sipProvider: SIPProvider? = SIPProvider.getSipProvider()
        private var signUpManager: SignUpManager? = null
        /**
         * Assigned only in startSIP, after the early-return check, so reading it before the first
         * full start throws UninitializedPropertyAccessException.
         */
        private lateinit var thisApplicationContext: Context
        private var dynamicDataHook:DynamicDataHook? = null
        private var databaseHook: DatabaseHook? = null
        private var myLocation: LatLng? = null

        var restarted = false
        /**
         * Read live by the hook's getGsmFlag each time the provider asks, so a change made after
         * startup is seen on the next query.
         */
        var GSM_FLAG = false
        /**
         * Read once when the configuration is built, so changing it later only takes effect on the
         * next full startSIP run.
         */
        var AUTOSIGNUP_ENCRYPTION_ENABLED = true

        /**
         * Requests a location fix and stores it in the companion's myLocation through a callback,
         * so the value arrives whenever the provider reports and not when this function returns.
         */
        fun updateLocation() {
            val locationResult1: MyLocationProvider.LocationResult = object : MyLocationProvider.LocationResult() {
                override fun gotLocation(location: Location?) {
                    if (location != null) {
                        myLocation = LatLng(location.latitude, location.longitude)
                        Timber.w("MyLocation: Lat:" + myLocation!!.latitude + " Long: " + myLocation!!.longitude)
                    } else {
                        // A null fix is stored as (0.0, 0.0) instead of being left null, so later
                        // reads of myLocation after a callback do not find it null.
                        myLocation = LatLng(0.0, 0.0)
                        Timber.e("MyLocation: is null")
                    }
                }
            }
            try {
                // This local name shadows the companion field, but the callback above still writes
                // the companion field. If startSIP has not yet set thisApplicationContext, the
                // exception from the next line is caught and printed.
                val myLocation = MyLocationProvider()
                myLocation.getLocation(thisApplicationContext, locationResult1)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Stops the current provider, passing false, and does nothing if sipProvider is null. This
         * is separate from the two-argument logOut below, which clears credentials and rebuilds.
         */
        fun logOut(){sipProvider?.stop(false)}

        /**
         * Called once per startSIP run with the result of OpCodeAPI.getOpCode("").
         */
        protected fun setOperatorCode(operatorCode: String) {
            // The operator code is not stored; getOperatorCodeFromCompanion() always returns an empty string
        }

        /**
         * Supplies both the hook's getOperatorCode answer and the builder's withOperatorCode
         * value, so both see the same string.
         */
        internal fun getOperatorCodeFromCompanion(): String {
            return ""
        }

        /**
         * Returns early when a registration is already running for the stored username. Otherwise
         * it builds and restarts a fresh provider on the calling thread, because the Runnable is
         * run directly and not started.
         */
        fun startSIP(applicationContext: Context, appConfig:AppConfig) {
            // Stays false if the first call throws, so the catch log shows that the
            // running-registration check did not complete.
            var init = false
            try {
                init = ReveSdkCallHandler.sipProvider.isRegistrationRunning()
                // If sipProvider is null, the !! here throws; the catch below only logs, and
                // startup continues to build a new provider.
                Timber.d("$init ${sipProvider!!.userName} init")
                // Skips a rebuild only when all three hold. For example, a running registration
                // for a user other than UserInfo.getUsername() falls through and builds a new
                // provider for the current user.
                if (sipProvider != null && init && sipProvider!!.userName.equals(UserInfo.getUsername())) {
                    Timber.d("$init ${ReveSdkCallHandler.sipProvider.userName} init if")
                    return
                }
            } catch (e: Exception) {
                Timber.d("$init init catch")
            }

            // Stored before the Runnable executes, so the hooks' getFilesDirectory and
            // updateLocation have a context while the provider is starting.
            thisApplicationContext = applicationContext

            val restartThread = Thread(Runnable {
                // Both data managers are registered with the context first, because every later
                // step, including the credential copy and the hook answers, reads from them.
                UserDataManager.register(applicationContext)
                PreferenceDataManager.register(applicationContext)

                // The op code is fetched here but handed to setOperatorCode, whose effect is
                // described at its declaration.
                setOperatorCode(OpCodeAPI.getOpCode(""))

                // Created anew on each full start. Each answer is computed when the provider calls
                // it, not captured here, except for appConfig and applicationContext, which come
                // from this run's arguments.
                dynamicDataHook = object : DynamicDataHook {
                    override fun getUserCountryCode(): Int {
                        return UserDataManager.getUserCountryCode()
                    }

                    override fun getStunServers(): ArrayList<String>? {
                        return ProvisioningConfig.getProvisioningServers()
                    }

                    override fun getTimeAdjustment(): Long {
                        return UserDataManager.getTimeAdjustment()
                    }

                    override fun getFilesDirectory():File{
                        return FilePathProvider.getFilesDirectory(thisApplicationContext)
                    }

                    override fun getGsmFlag():Boolean {
                        return GSM_FLAG
                    }

                    // This hook and the next several return fixed values regardless of state: not
                    // ringing, zero concurrent incoming calls allowed, not the first run,
                    // do-not-disturb off and SMS auth on.
                    override fun isRinging():Boolean {
                        return false
                    }

                    override fun allowedConcurrentIncomingCall():Int {
                        return 0
                    }

                    override fun isFirstRun():Boolean {
                        return false
                    }

                    override fun isDoNotDisturbEnabled(): Boolean {
                        return false

                    }

                    override fun isSmsAuthEnabled(): Boolean {
                        return true
                    }

                    override fun isDialerRunning(): Boolean {
                        // Reads the DIALER_OPEN preference and reports true when it has never been
                        // written.
                        return PreferenceDataManager.quickGet("DIALER_OPEN", true)
                    }

                    // This file-transfer callback and the three below only show a short toast
                    // built from the callback's arguments; none of them changes stored state.
                    override fun getFileUploadListener(): FileUploadListener {
                        return FileUploadListener { callID, fileID, status, error, fileSize, fileURL, direction, isGroup, userName ->
                            Toast.makeText(applicationContext, "Uploaded?", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun getFileUploadProgressListener(): FileUploadProgressListener {
                        return FileUploadProgressListener { assignedID, progress ->
                            Toast.makeText(
                                applicationContext,
                                "Uploaded? $assignedID . $progress",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun getFileDownloadListener(): FileDownloadListener {
                        return FileDownloadListener { filePath, isSuccessful, isGroup ->
                            Toast.makeText(
                                applicationContext,
                                "Uploaded? $filePath . $isSuccessful $isGroup",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun getFileDownloadProgressListener(): FileDownloadProgressListener {
                        return FileDownloadProgressListener { assignedId, progress ->
                            Toast.makeText(
                                applicationContext,
                                "Uploaded? $assignedId . $progress",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun getPresenceStatus(): PresenceState {
                        // Converts the helper's raw presence status into a PresenceState through
                        // getState on every call, so presence changes are reported without a
                        // restart.
                        return PresenceState.getState(PresenceStateHelper.getPresenceStatus())
                    }

                    override fun getPresenceNote(): String {
                        return UserDataManager.getPresenceNote()
                    }

                    override fun getRoamingDID(): String {
                        return ""
                    }

                    // On Huawei devices, it prefers the HMS token when that token is non-empty and
                    // longer than 32 characters, then a non-empty FCM token, and otherwise the HMS
                    // token as stored. Other devices always get the stored gcm_registration_id.
                    override fun getGcmRegistrationId(): String {
                        val manufacturer = Build.MANUFACTURER
                        Timber.w("Device MANUFACTURER: $manufacturer")
                        var token = ""
                        val HMSToken =
                            PreferenceDataManager.quickGet("hms_registration_id", "")
                        val FCMToken =
                            PreferenceDataManager.quickGet("gcm_registration_id", "")

                        // Example: on a Huawei device with a 20-character HMS token and a
                        // non-empty FCM token, the first test fails on length, so the FCM token is
                        // returned. If both are empty, the empty HMS value is returned.
                        if (manufacturer.equals("huawei", ignoreCase = true)) {
                            if (!TextUtils.isEmpty(HMSToken) && HMSToken.length > 32) {
                                token = HMSToken
                            } else if (!TextUtils.isEmpty(FCMToken)) {
                                token = FCMToken
                            } else {
                                token = HMSToken
                            }
                        } else {
                            token =
                                PreferenceDataManager.quickGet("gcm_registration_id", "")
                        }
                        return token
                    }

                    override fun getGcmRegistrationType(): String {
                        // On Huawei the label stays HMS unless the HMS token fails the length test
                        // and an FCM token exists, in which case it becomes GMS. With neither
                        // token usable it keeps the default HMS.
                        var resulttoken = "HMS" //Default

                        val manufacturer = Build.MANUFACTURER
                        Timber.w("Device MANUFACTURER: $manufacturer")
                        val HMSToken =
                            PreferenceDataManager.quickGet("hms_registration_id", "")
                        val FCMToken =
                            PreferenceDataManager.quickGet("gcm_registration_id", "")

                        if (manufacturer.equals("huawei", ignoreCase = true)) {
                            if (!TextUtils.isEmpty(HMSToken) && HMSToken.length > 32) {
                                resulttoken = "HMS"
                            } else if (!TextUtils.isEmpty(FCMToken)) {
                                resulttoken = "GMS"
                            }
                        } else {
                            resulttoken =
                                PreferenceDataManager.quickGet("gcm_registration_id", "")
                        }
                        return resulttoken
                    }

                    override fun getTemporarySignUpPassword(): String {
                        return PreferenceDataManager.quickGet("TEMP_PIN", "")
                    }

                    override fun getPrimaryOperatorCode(): String {
                        return ""
                    }

                    override fun getAPIKeyForSDK(): String {
                        // Returns the API key from the appConfig passed to the startSIP run that
                        // built this hook.
                        return appConfig.apiKey
                    }

                    override fun getSdpInfo(): String {
                        return ""
                    }

                    override fun getLocationInfo(): String {
                        return ""
                    }

                    override fun updateLocation() {
                        // The this@Companion qualifier is required. An unqualified call would
                        // resolve to this override itself and recurse without end, instead of
                        // reaching the companion's location request.
                        this@Companion.updateLocation()
                    }

                    override fun getIsReadyToSendSubscribe(): Boolean {
                        return UserDataManager.getIsReadyToSendSubscribe()
                    }

                    override fun getOperatorCode(): String {
                        return getOperatorCodeFromCompanion()
                    }

                    override fun getUserConfig(): UserConfig {
                        // The feature flag picks the constructor. When it is on, the
                        // three-argument form gets name, password and phone. When it is off, the
                        // four-argument form gets name, password, name again and phone.
                        if (Features.useCallerIdInFromForCall()){
                            return UserConfig(UserDataManager.getUserName(), UserDataManager.getUserPassword(), UserDataManager.getUserPhoneNo())
                        }
                        else{
                            return UserConfig(UserDataManager.getUserName(), UserDataManager.getUserPassword(), UserDataManager.getUserName(), UserDataManager.getUserPhoneNo())
                        }
                    }

                }

                // Every storage call forwards unchanged to one AppDatabaseHook made with this
                // hook, except isSubscriber, which asks SubscriberStatusProvider. Each full start
                // therefore creates a new store instance.
                databaseHook = object: DatabaseHook {
                    private val store = AppDatabaseHook()

                    override fun isBlockedContact(sourceNumber: String?): Boolean {
                        return store.isBlockedContact(sourceNumber)
                    }

                    override fun handleCallLogInfo(callLog: CallLog?) {
                        // Logs the call log entry before storing it, and the log line is written
                        // even when callLog is null.
                        Timber.d("Call Started $callLog")
                        store.handleCallLogInfo(callLog)
                    }

                    override fun deleteMessage(smsBodyText: String?, fromNumber: String?, messageType: String?) {
                        store.deleteMessage(smsBodyText, fromNumber, messageType)
                    }

                    override fun deleteSubscriber(phoneNumber: String?) {
                        store.deleteSubscriber(phoneNumber)
                    }

                    override fun getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId: String?): E2EPublicKeySeedAndPrivateKeyHolder {
                        return store.getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId)
                    }

                    override fun getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(phoneNumber: String?): E2EPublicKeySeedAndPrivateKeyHolder {
                        return store.getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(phoneNumber)
                    }

                    override fun getEditCount(messageIDs: String?): Int {
                        return store.getEditCount(messageIDs)
                    }

                    override fun isE2EPublicKeyAndSeedAvailableForSingleChat(phoneNumber: String?): Boolean {
                        return store.isE2EPublicKeyAndSeedAvailableForSingleChat(phoneNumber)
                    }

                    override fun isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(groupId: String?): Boolean {
                        return store.isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(groupId)
                    }

                    override fun isSubscriber(processed_phone_no: String?): Boolean {
                        // The only method here that does not use store; subscriber status comes
                        // from SubscriberStatusProvider.
                        return SubscriberStatusProvider.isSubscriber(processed_phone_no)
                    }

                    override fun updateE2EPublicKeyAndSeedForBuddy(publicKey: String?, seed: String?, phoneNumber: String?) {
                        store.updateE2EPublicKeyAndSeedForBuddy(publicKey, seed, phoneNumber)
                    }

                    override fun updateE2EPublicKeySeedAndPrivateKeyForGroup(groupId: String?, groupPublicKey: String?, seed: String?, e2eGroupSeed: String?) {
                        store.updateE2EPublicKeySeedAndPrivateKeyForGroup(groupId, groupPublicKey, seed, e2eGroupSeed)
                    }

                    override fun createBlockedContact(messageID: String?) {
                        store.createBlockedContact(messageID)
                    }

                    override fun createBlockedContact(arrayList: ArrayList<String>?) {
                        store.createBlockedContact(arrayList)
                    }

                    override fun removeBlockedContact(phoneNumber: String?) {
                        store.removeBlockedContact(phoneNumber)
                    }

                    override fun removeAllBlockedContactExceptTheProvided(mnumberList: HashSet<String>?) {
                        store.removeAllBlockedContactExceptTheProvided(mnumberList)
                    }

                    override fun createHistoryFetchingMessageLog(messageEntryList: ArrayList<MessageEntry>?) {
                        store.createHistoryFetchingMessageLog(messageEntryList)
                    }

                    override fun createHistoryFetchingGroupMessageLog(messageEntryList: ArrayList<MessageEntry>?) {
                        store.createHistoryFetchingGroupMessageLog(messageEntryList)
                    }

                    override fun checkForGroup(phoneNumber: String?): Boolean {
                        return store.checkForGroup(phoneNumber)
                    }

                    override fun createGroup(groupName: String?, groupId: String?, messageId: String?, chatTime: String?, groupMessageId: String?, messageStatus: Int, memberList: String?, type: Int) {
                        store.createGroup(groupName, groupId, messageId, chatTime, groupMessageId, messageStatus, memberList, type)
                    }

                    override fun getOnlyNumberListFromMessage(): List<String> {
                        return store.getOnlyNumberListFromMessage()
                    }

                    override fun getOnlyGroupIDListFromMessage(): List<String> {
                        return store.getOnlyGroupIDListFromMessage()
                    }

                    override fun isLongMessage(messageId: String?): Boolean {
                        return store.isLongMessage(messageId)
                    }

                    override fun getMessageByCallID(mCallID: String?): MessageEntry? {
                        return store.getMessageByCallID(mCallID)
                    }

                    override fun getAllfailedLongIMMessages(): Cursor? {
                        return store.getAllfailedLongIMMessages()
                    }

                    override fun getAllfailedLongIMGroupMessages(): Cursor? {
                        return store.getAllfailedLongIMGroupMessages()
                    }

                    override fun updateMessageContent(messageId: String?, status: String?, longText: Int) {
                        store.updateMessageContent(messageId, status, longText)
                    }

                    override fun updateMessagesOnLongTextSuccessfulDownload(bMessage: String?, press: Boolean, Path: String?, msgStatus: Int) {
                        store.updateMessagesOnLongTextSuccessfulDownload(bMessage, press, Path, msgStatus)
                    }

                    override fun deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(messageID: String?) {
                        store.deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(messageID)
                    }

                    override fun createMessageLog(message: MessageEntry?) {
                        store.createMessageLog(message)
                    }
                }

                // Copies UserInfo credentials into UserDataManager before the configuration is
                // built, because the hook's getUserConfig reads them from UserDataManager. After
                // logOut they are copied as empty strings.
                UserDataManager.setUserName(UserInfo.getUsername())
                UserDataManager.setUserPassword(UserInfo.getPassword())
                // Set to true here so the hook's getIsReadyToSendSubscribe reports true from the
                // first query on the new provider.
                UserDataManager.setIsReadyToSendSubscribe(true)

                // The hooks must be assigned above this point, because the builder receives the
                // field values at this moment. A hook assigned later would not reach this
                // configuration.
                val dialerConfiguration = DialerConfiguration.newBuilder()
                    .withAppName(appConfig.dialerName)
                    .withAppVersion(appConfig.dialerVersion)
                    .withVersionCode(appConfig.versionCode)
                    .withDialerType(appConfig.dialerType)
                    .withAppUsersType(SignalingConfig.getAppUsersType())
                    .withDefaultCodecCode(SignalingConfig.getDefaultAudioCodecForCall())
                    .withSendMultipleCodecsForCall(SignalingConfig.isSendMultipleCodecInCall())
                    .withIsDebugMode(DebugConfig.getIsDebugOn())
                    .withWriteLogsTofileOn(DebugConfig.getWriteFileLog())
                    .withDynamicDataHook(dynamicDataHook)
                    .withDatabaseHook(databaseHook)
                    .withSendByeDuringAppClosing(SignalingConfig.isSendByeDuringAppClosing())
                    .withOperatorCode(getOperatorCodeFromCompanion())
                    .withGcmRegistrationId(
                        "ID"
                    )
                    .withIsAutoSignUpEncryptionEnable(AUTOSIGNUP_ENCRYPTION_ENABLED)
                    .withIsIMHistorySyncEnabled(false)
                    .withSubscriptionType(SignalingConfig.getSubscriptionType())
                    .withStartAudioRecordForVideoCall(AudioConfig.getStartAudioRecordForVideoCall())
                    .withSubscriptionTransportType(SignalingConfig.getSubscriptionTransportType())
                    .withCallMergeTransportType(SignalingConfig.getCallMergeTransportType())
                    .withAlwaysCancelEcho(AudioConfig.getAlwaysCancelEcho())
                    .withOpusBitRate(AudioConfig.getOpusBitRate())
                    .withOpusOutgoingFramePerPacket(AudioConfig.getOpusOutgoingFramePerPacket())
                    .withSupportedAudioCodecsToSendInInviteForFreeCall(SignalingConfig.getAudioCodecsForFreeCall())
                    .withSupportedAudioCodecsToSendInInviteForPaidCall(SignalingConfig.getAudioCodecsForPaidCall())
                    .withUseCustomSampleRateForOPUS(AudioConfig.shouldUseCustomSampleRateForOpus())
                    .withCustomAudioSampleRateForOPUS(AudioConfig.getOpusCodecSampleRate())

                    .buildSingleToneConfiguration()

                // Replaces the companion's provider with one built from this configuration. The
                // listeners, the sign-up manager and the handler below all receive this new
                // instance.
                sipProvider = SIPProvider.getSipProvider(applicationContext, dialerConfiguration)

                // All ten listeners are attached before restart() is called, so they are already
                // in place while the restart runs.
                sipProvider?.attachSIPInterface(ListenersProvider.provideBalanceEventListener())
                sipProvider?.attachSIPInterface(ListenersProvider.provideCallEventListener())
                sipProvider?.attachSIPInterface(ListenersProvider.porvideCallForwardActionListener())
                sipProvider?.attachSIPInterface(ListenersProvider.proviceChatEventListener())
                sipProvider?.attachSIPInterface(ListenersProvider.provideDialerEventListener())
                sipProvider?.attachSIPInterface(ListenersProvider.provideMessageProcessorEventListener())
                sipProvider?.attachSIPInterface(ListenersProvider.provideGuiActionListener())
                sipProvider?.attachSIPInterface(ListenersProvider.provideLoginStateListener())
                sipProvider?.attachSIPInterface(ListenersProvider.provideProvisioningInfoListener())
                sipProvider?.attachSIPInterface(ListenersProvider.provideSignUpActionListener())

                // Wraps the newly created provider, replacing any manager built by an earlier
                // start.
                signUpManager = SignUpManager(sipProvider)
                sipProvider?.restart()

                // Gives the handler the same provider, so the next startSIP's
                // isRegistrationRunning check queries this instance.
                ReveSdkCallHandler.attachSipProvider(sipProvider, applicationContext)
            })

            // run() executes the Runnable on the current thread. join() on a thread that was never
            // started returns at once, so startSIP returns only after the whole setup above has
            // finished.
            restartThread.run()
            restartThread.join()
        }

        /**
         * Clears the stored credentials and then runs startSIP. The early-return check then
         * compares against an empty username, so a provider is normally rebuilt with empty
         * credentials. Any exception during that is swallowed.
         */
        fun logOut(applicationContext: Context, appConfig: AppConfig) {

            try {
                UserInfo.setUsername("")
                UserInfo.setPassword("")

                startSIP(applicationContext, appConfig)

            } catch (e: Exception) {

            }


            // Runs even if the rebuild above failed. It points the handler at whatever the
            // no-argument getter returns, and the !! throws if that is null.
            ReveSdkCallHandler.sipProvider = SIPProvider.getSipProvider()!!
        }

        /**
         * Asks the current provider to register, passing 60, then logs its registration and
         * network state. Every call uses a safe call, so nothing happens when sipProvider is null.
         */
        fun register() {

            // Liveness is logged both before and after the registration call so the two log lines
            // can be compared.
            Timber.d("Reg Alive : ${sipProvider?.isRegistrationAlive()}")
            sipProvider?.registration(60)

            Timber.d("Reg Alive : ${sipProvider?.isRegistrationAlive()}")
            Timber.d("autoSignUpAddress : ${sipProvider?.autoSignUpAddress}")
            Timber.d("registrationUnrepliedCount : ${sipProvider?.registrationUnrepliedCount}")
            Timber.d("Local Ip : ${sipProvider?.localIP}")
            Timber.d("OpCode : ${sipProvider?.operatorCode}")

        }
    }
}
