/*
 * Sets up the dialer's feature flags, sign-up and billing modes, menus, long-press options and
 * screen styles in one pass. prepare() runs a chain of builders and discards each build() result,
 * so every block takes effect only through what build() itself does. For example,
 * ChatWindowBottomConfiguration's build copies its flags into static fields. Screens that read
 * these settings before prepare() runs see the defaults, such as false for every chat-bar flag.
 * Calling prepare() again reapplies the same values.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.config.*;

public class DialerConfigurator {

    /**
     * ViewConfig is built after the chat-bar block. That order still works, because
     * getChatWindowBottomLayout reads ViewConfig's bottom type when it is called, not when the
     * flags are built.
     */
    public static void prepare() {

        /*********************** configure features ****************************************/

        Features.newBuilder()
                .withCallerId(false)
                .withDid(false)
                .withAccessNumber(false)
                .withRecharge(true)
                .withTopUp(true)
                .withPackages(true)
                .withAudioConference(true)
                .withVideoConference(true)
                .withRates(true)
                .withSupport(true)
                .withBurnMessage(false)
                .withFutureMessage(false)
                .withE2E(false)
                .withTenor(true)
                .withStickeroid(true)
                .withAccounts(true)
                .withBrandStricker(false)
                .withEmoji(true)
                .withSMS(false)
                .withFileCompression(true)
                .withMultiChatListView(false)
                .withLogin(false)
                .withReferral(false)
                .withStatus(false)
                .withChangableGroupType(false)
                .withPoll(true)
                .withEvent(true)
                .withChatReaction(true)
                .withAudioVideoSwitching(true)
                .withRejectCallWithMessage(false)
                .withBalanceTransfer(true)
                .withBlockContact(false)
                .withBroadcastGroup(false)
                .withSmartReply(true)
                .withAdvancedSearch(false)
                .withSignUp(true)
                .withSplash(true)
                .withSignUpPageIcon(true)
                .withTermsAndConditionBeforeSignUp(true)

                .build();

        // Chooses enum-based modes for sign-up, card recharge and dialer type, alongside two
        // encryption switches that are both off.
        NatureTypeConfig
                .newBuilder()
                .withSignUpType(SignUpType.FIREBASE___NUMBER)
                .withRechargeByCardType(RechargeByCardType.RechargeFromWebPageByPaypal)
                .withDialerType(DialerType.Regular)
                .withMandatoryE2E(false)
                .withUseEncryptedDatabase(false)
                .build();


        // Each flag here lands in a static field of ChatWindowBottomConfiguration. As a result,
        // hasVideo() and hasLocationRequest() return false and the other seven getters return
        // true. Leaving a call out would also yield false.
        ChatWindowBottomConfiguration.newBuilder()
                .withEmoji(true)
                .withCamera(true)
                .withGallery(true)
                .withAttachment(true)
                .withVoiceRecord(true)
                .withContact(true)
                .withLocation(true)
                .withVideo(false)
                .withLocationRequest(false)
                .build();

        // These switches are set independently of the Features block above. For example, rates is
        // on in Features but off here, and chats is off here.
        NavigatorConfigurator
                .newBuilder()
                .withContacts(true)
                .withChats(false)
                .withSettings(true)
                .withCallerId(false)
                .withDid(false)
                .withAccessNumber(false)
                .withRecharge(true)
                .withTopup(true)
                .withRates(false)
                .withPackages(true)
                .withSupport(true)
                .withAbout(true)
                .withReferral(false)
                .withBalanceTransfer(true)
                .withInvite(false)
                .withProfile(true)
                .withCabBooking(true)
                .withFlightHotelBooking(true)
                .build();

        // Settings page sections: account privacy and chat storage are off, and the rest are on.
        SettingsPageConfiguration
                .newBuilder()
                .withAccountPrivacy(false)
                .withProfile(true)
                .withBlockContacts(true)
                .withChats(true)
                .withNotifications(true)
                .withDataUsages(true)
                .withAbout(true)
                .withChatStorage(false)
                .build();

        // Uses bare setter names rather than with... names. Top-up is off here although Features
        // turns it on, and the dashboard switcher is off.
        AccountItemsConfigurator
                .newBuilder()
                .about(true)
                .balance(true)
                .callerId(true)
                .callForward(true)
                .changeDashBoard(false)
                .did(true)
                .packages(true)
                .rates(true)
                .recharge(true)
                .settings(true)
                .support(true)
                .topup(false)
                .build();

        // Long-press options on chat list rows: call, video call, mute, secret chat and call info
        // are off.
        ChatListLongPressOptionsConfigurator
                .newBuilder()
                .withCall(false)
                .withVideoCall(false)
                .withAddShortCut(true)
                .withAddContact(true)
                .withBlock(true)
                .withMute(false)
                .withSecretChat(false)
                .withDelete(true)
                .withCallInfo(false)
                .build();

        // Long-press options on call log rows keep only add contact, block and delete.
        CallLogListLongPressOptionsConfigurator
                .newBuilder()
                .withCall(false)
                .withVideoCall(false)
                .withFreeCall(false)
                .withPaidCall(false)
                .withAddContact(true)
                .withBlock(true)
                .withDelete(true)
                .build();

        // Sets only the full-screen location picker option, and turns it off.
        ChatWindowConfigurator.newBuilder()
                .withFullScreenLocationPicker(false)
                .build();

        // Chooses a style for each screen, mostly Vertex, with Base used only for login. The Mini
        // bottom type set here makes getChatWindowBottomLayout return
        // chat_window_bottom_view_mini, and FOX is the chosen dashboard.
        ViewConfig.newBuilder()
                .withCallWindow(GuiType.ExpressCloudTalk)
                .withChatList(GuiType.Vertex)
                .withDialPaid(GuiType.ExpressCloudTalk)
                .withCallLogList(GuiType.Vertex)
                .withContactList(GuiType.Vertex)
                .withContactPicker(ContactPickerType.Head)
                .withMessageBubble(GuiType.Vertex)
                .withRechargeWindow(GuiType.Vertex)
                .withAccessNumber(GuiType.Vertex)
                .withCallRate(GuiType.Vertex)
                .withDIDSettings(GuiType.Vertex)
                .withSignUp(GuiType.Vertex)
                .withProfileInfoUpdatePage(GuiType.Vertex)
                .withChatCreatorContactPicker(GuiType.Vertex)
                .withChatWindowBottomType(ChatWindowBottomType.Mini)
                .withDialog(GuiType.Vertex)
                .withContactListView(GuiType.Vertex)
                .withGroupDetails(GuiType.Vertex)
                .withHelpAndSupport(GuiType.ExpressCloudTalk)
                .withBalanceTransfer(GuiType.Vertex)
                .withPackagePlans(GuiType.Vertex)
                .withSettings(GuiType.Vertex)
                .withAccountView(AccountViewType.MINI)
                .withSplash(GuiType.ExpressCloudTalk)
                .withSignUpPageTopIcon(GuiType.ExpressCloudTalk)
                .withDashboard(DashboardType.FOX)
                .withContactDetailsType(GuiType.Vertex)
                .withRechargeReport(GuiType.Vertex)
                .withEditProfile(GuiType.ExpressCloudTalk)
                .withUserWiseFullCallLogType(GuiType.Vertex)
                .withAbout(GuiType.ExpressCloudTalk)
                .withLogin(GuiType.Base)
                .build();


        // Miscellaneous display switches. The one numeric value sets the allowed count of
        // user-created caller IDs to 3.
        KhuchraConfig.newBuilder()
                .withShowImageFromServerInPackageList(false)
                .withShowLocalAccessCallOptionOnMakingAudioCall(false)
                .withShowStaticIconInPackageList(true)
                .withShowFlagsOnCountrySelectionPage(true)
                .withMaxAllowedUserCreatedCallerId(3)
                .withShowCallRateBeforePaidCall(true)
                .withUseCustomToolbar(false)
                .withPushDashboardAsideWithNavigationOpened(false)
                .build();

    }


}
