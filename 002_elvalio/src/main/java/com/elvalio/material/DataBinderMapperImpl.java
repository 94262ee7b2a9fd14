package com.elvalio.material;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.databinding.AccessNumberListSingleItemBindingImpl;
import com.elvalio.material.databinding.ActivityAccessNumberSettingBindingImpl;
import com.elvalio.material.databinding.ActivityAddEventBindingImpl;
import com.elvalio.material.databinding.ActivityAutoSignupBindingImpl;
import com.elvalio.material.databinding.ActivityBroadcastChatCreationBindingImpl;
import com.elvalio.material.databinding.ActivityChatStorageDetailsBindingImpl;
import com.elvalio.material.databinding.ActivityChatStorageListBindingImpl;
import com.elvalio.material.databinding.ActivityContactDetailsAmberBindingImpl;
import com.elvalio.material.databinding.ActivityContactDetailsBindingImpl;
import com.elvalio.material.databinding.ActivityContactPickerActivityBindingImpl;
import com.elvalio.material.databinding.ActivityCreditCardBindingImpl;
import com.elvalio.material.databinding.ActivityEntranceMethodSelectionBindingImpl;
import com.elvalio.material.databinding.ActivityFindContactEasilyBindingImpl;
import com.elvalio.material.databinding.ActivityFixedAccessNumberWithCallerIdSettingsBindingImpl;
import com.elvalio.material.databinding.ActivityImportantMessageBindingImpl;
import com.elvalio.material.databinding.ActivityInviteFriendBindingImpl;
import com.elvalio.material.databinding.ActivityLoginArmyBindingImpl;
import com.elvalio.material.databinding.ActivityLoginBaseBindingImpl;
import com.elvalio.material.databinding.ActivityPollCreationBindingImpl;
import com.elvalio.material.databinding.ActivityRateDetailsBindingImpl;
import com.elvalio.material.databinding.ActivityReferFriendBindingImpl;
import com.elvalio.material.databinding.ActivitySmartReplySettingBindingImpl;
import com.elvalio.material.databinding.ActivitySplashBeeBindingImpl;
import com.elvalio.material.databinding.ActivitySplashBindingImpl;
import com.elvalio.material.databinding.ActivitySplashCatBindingImpl;
import com.elvalio.material.databinding.ActivitySplashDogBindingImpl;
import com.elvalio.material.databinding.ActivitySplashExpressCloudTalkBindingImpl;
import com.elvalio.material.databinding.ActivitySplashFoxBindingImpl;
import com.elvalio.material.databinding.ActivitySplashGirafeeBindingImpl;
import com.elvalio.material.databinding.ActivitySplashTeleportBindingImpl;
import com.elvalio.material.databinding.ActivityTermsConditionBindingImpl;
import com.elvalio.material.databinding.ActivityUserWiseFullCallLogBindingImpl;
import com.elvalio.material.databinding.AdvancedSearchContactListFragmentLayoutBindingImpl;
import com.elvalio.material.databinding.AmberInfoHistorySingleItemBindingImpl;
import com.elvalio.material.databinding.AmberInfoNumberSingleItemBindingImpl;
import com.elvalio.material.databinding.CallLogDetailIndividualBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemAmberBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemOriginalBindingImpl;
import com.elvalio.material.databinding.CallLogListSingleItemVertexBindingImpl;
import com.elvalio.material.databinding.CallerIdListSingleItemBindingImpl;
import com.elvalio.material.databinding.ChatListFragmentBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemAmberBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemOriginalBindingImpl;
import com.elvalio.material.databinding.ChatListSingleItemVertexBindingImpl;
import com.elvalio.material.databinding.ChatReactionInputSingleItemBindingImpl;
import com.elvalio.material.databinding.ChatReactionViewSingleItemBindingImpl;
import com.elvalio.material.databinding.ChatStorageListSingleItemBindingImpl;
import com.elvalio.material.databinding.ContactDetailsNumberListSingleItemBindingImpl;
import com.elvalio.material.databinding.ContactListFragmentLayoutBindingImpl;
import com.elvalio.material.databinding.ContactListSingleItemPbxBindingImpl;
import com.elvalio.material.databinding.ContactPickerListFragmentLayoutBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemAmberBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemOriginalBindingImpl;
import com.elvalio.material.databinding.ContactPickerListSingleItemVertexBindingImpl;
import com.elvalio.material.databinding.EditProfileLayoutAmberBindingImpl;
import com.elvalio.material.databinding.EmptyListLayoutBindingImpl;
import com.elvalio.material.databinding.FragmentAdvancedSearchBindingImpl;
import com.elvalio.material.databinding.FragmentCallLogListBindingImpl;
import com.elvalio.material.databinding.FragmentContactListMultipleTypeBindingImpl;
import com.elvalio.material.databinding.FragmentMoreBindingImpl;
import com.elvalio.material.databinding.FragmentSettingsLayoutBindingImpl;
import com.elvalio.material.databinding.FullScreenImageGalleryActivityLayoutBindingImpl;
import com.elvalio.material.databinding.GroupDetailsLayoutBaseBindingImpl;
import com.elvalio.material.databinding.LayoutContactImageBindingImpl;
import com.elvalio.material.databinding.LinkPreviewViewHolderBindingImpl;
import com.elvalio.material.databinding.MessageForwardSingleItemViewBindingImpl;
import com.elvalio.material.databinding.MessageQuoteViewBindingImpl;
import com.elvalio.material.databinding.MtuConfirmBindingImpl;
import com.elvalio.material.databinding.MtuMainBindingImpl;
import com.elvalio.material.databinding.PickedContactPreviewSingleItemBindingImpl;
import com.elvalio.material.databinding.PoleCreationOptionSingleItemBindingImpl;
import com.elvalio.material.databinding.PollOptionInputBindingImpl;
import com.elvalio.material.databinding.PollVoteOptionSingleItemViewBindingImpl;
import com.elvalio.material.databinding.RateDetailsListSingleItemBindingImpl;
import com.elvalio.material.databinding.ReferHistorySingleItemBindingImpl;
import com.elvalio.material.databinding.SharedLinkSingleItemViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layout resources to their generated binding classes. The R.layout id is
 * turned into a small internal id from 1 to 76, the view's tag string is checked, and the matching
 * BindingImpl is constructed. Layouts from other modules are left to the mappers returned by
 * collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids start at 1, not 0, because 0 is the value INTERNAL_LAYOUT_ID_LOOKUP returns for
   * an absent key. The check in getDataBinder depends on this. The numbers follow the sorted order
   * of the layout names. Inserting a layout in the middle shifts every later number by one, which
   * can move an entry across the 50/51 split used in getDataBinder.
   */
  private static final int LAYOUT_ACCESSNUMBERLISTSINGLEITEM = 1;

  private static final int LAYOUT_ACTIVITYACCESSNUMBERSETTING = 2;

  private static final int LAYOUT_ACTIVITYADDEVENT = 3;

  private static final int LAYOUT_ACTIVITYAUTOSIGNUP = 4;

  private static final int LAYOUT_ACTIVITYBROADCASTCHATCREATION = 5;

  private static final int LAYOUT_ACTIVITYCHATSTORAGEDETAILS = 6;

  private static final int LAYOUT_ACTIVITYCHATSTORAGELIST = 7;

  private static final int LAYOUT_ACTIVITYCONTACTDETAILS = 8;

  private static final int LAYOUT_ACTIVITYCONTACTDETAILSAMBER = 9;

  private static final int LAYOUT_ACTIVITYCONTACTPICKERACTIVITY = 10;

  private static final int LAYOUT_ACTIVITYCREDITCARD = 11;

  private static final int LAYOUT_ACTIVITYENTRANCEMETHODSELECTION = 12;

  private static final int LAYOUT_ACTIVITYFINDCONTACTEASILY = 13;

  private static final int LAYOUT_ACTIVITYFIXEDACCESSNUMBERWITHCALLERIDSETTINGS = 14;

  private static final int LAYOUT_ACTIVITYIMPORTANTMESSAGE = 15;

  private static final int LAYOUT_ACTIVITYINVITEFRIEND = 16;

  private static final int LAYOUT_ACTIVITYLOGINARMY = 17;

  private static final int LAYOUT_ACTIVITYLOGINBASE = 18;

  private static final int LAYOUT_ACTIVITYPOLLCREATION = 19;

  private static final int LAYOUT_ACTIVITYRATEDETAILS = 20;

  private static final int LAYOUT_ACTIVITYREFERFRIEND = 21;

  private static final int LAYOUT_ACTIVITYSMARTREPLYSETTING = 22;

  private static final int LAYOUT_ACTIVITYSPLASH = 23;

  private static final int LAYOUT_ACTIVITYSPLASHBEE = 24;

  private static final int LAYOUT_ACTIVITYSPLASHCAT = 25;

  private static final int LAYOUT_ACTIVITYSPLASHDOG = 26;

  private static final int LAYOUT_ACTIVITYSPLASHEXPRESSCLOUDTALK = 27;

  private static final int LAYOUT_ACTIVITYSPLASHFOX = 28;

  private static final int LAYOUT_ACTIVITYSPLASHGIRAFEE = 29;

  private static final int LAYOUT_ACTIVITYSPLASHTELEPORT = 30;

  private static final int LAYOUT_ACTIVITYTERMSCONDITION = 31;

  private static final int LAYOUT_ACTIVITYUSERWISEFULLCALLLOG = 32;

  private static final int LAYOUT_ADVANCEDSEARCHCONTACTLISTFRAGMENTLAYOUT = 33;

  private static final int LAYOUT_AMBERINFOHISTORYSINGLEITEM = 34;

  private static final int LAYOUT_AMBERINFONUMBERSINGLEITEM = 35;

  private static final int LAYOUT_CALLLOGDETAILINDIVIDUAL = 36;

  private static final int LAYOUT_CALLLOGLISTSINGLEITEMAMBER = 37;

  private static final int LAYOUT_CALLLOGLISTSINGLEITEMORIGINAL = 38;

  private static final int LAYOUT_CALLLOGLISTSINGLEITEMVERTEX = 39;

  private static final int LAYOUT_CALLERIDLISTSINGLEITEM = 40;

  private static final int LAYOUT_CHATLISTFRAGMENT = 41;

  private static final int LAYOUT_CHATLISTSINGLEITEMAMBER = 42;

  private static final int LAYOUT_CHATLISTSINGLEITEMORIGINAL = 43;

  private static final int LAYOUT_CHATLISTSINGLEITEMVERTEX = 44;

  private static final int LAYOUT_CHATREACTIONINPUTSINGLEITEM = 45;

  private static final int LAYOUT_CHATREACTIONVIEWSINGLEITEM = 46;

  private static final int LAYOUT_CHATSTORAGELISTSINGLEITEM = 47;

  private static final int LAYOUT_CONTACTDETAILSNUMBERLISTSINGLEITEM = 48;

  private static final int LAYOUT_CONTACTLISTFRAGMENTLAYOUT = 49;

  /**
   * This is id 50, the last one handled by internalGetViewDataBinding0. The next id, 51, starts
   * the second helper.
   */
  private static final int LAYOUT_CONTACTLISTSINGLEITEMPBX = 50;

  /**
   * This is id 51, the first one handled by internalGetViewDataBinding1. Ids 51 to 76 must have
   * their cases in that helper, not in internalGetViewDataBinding0.
   */
  private static final int LAYOUT_CONTACTPICKERLISTFRAGMENTLAYOUT = 51;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMAMBER = 52;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMORIGINAL = 53;

  private static final int LAYOUT_CONTACTPICKERLISTSINGLEITEMVERTEX = 54;

  private static final int LAYOUT_EDITPROFILELAYOUTAMBER = 55;

  private static final int LAYOUT_EMPTYLISTLAYOUT = 56;

  private static final int LAYOUT_FRAGMENTADVANCEDSEARCH = 57;

  private static final int LAYOUT_FRAGMENTCALLLOGLIST = 58;

  private static final int LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPE = 59;

  private static final int LAYOUT_FRAGMENTMORE = 60;

  private static final int LAYOUT_FRAGMENTSETTINGSLAYOUT = 61;

  private static final int LAYOUT_FULLSCREENIMAGEGALLERYACTIVITYLAYOUT = 62;

  private static final int LAYOUT_GROUPDETAILSLAYOUTBASE = 63;

  private static final int LAYOUT_LAYOUTCONTACTIMAGE = 64;

  private static final int LAYOUT_LINKPREVIEWVIEWHOLDER = 65;

  private static final int LAYOUT_MESSAGEFORWARDSINGLEITEMVIEW = 66;

  private static final int LAYOUT_MESSAGEQUOTEVIEW = 67;

  private static final int LAYOUT_MTUCONFIRM = 68;

  private static final int LAYOUT_MTUMAIN = 69;

  private static final int LAYOUT_PICKEDCONTACTPREVIEWSINGLEITEM = 70;

  private static final int LAYOUT_POLECREATIONOPTIONSINGLEITEM = 71;

  private static final int LAYOUT_POLLOPTIONINPUT = 72;

  private static final int LAYOUT_POLLVOTEOPTIONSINGLEITEMVIEW = 73;

  private static final int LAYOUT_RATEDETAILSLISTSINGLEITEM = 74;

  private static final int LAYOUT_REFERHISTORYSINGLEITEM = 75;

  private static final int LAYOUT_SHAREDLINKSINGLEITEMVIEW = 76;

  /**
   * The capacity of 76 equals the number of LAYOUT_ constants. It is only a starting size, and
   * adding entries beyond it still works.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(76);

  static {
    // Maps each R.layout id to its internal id. A layout has to be registered here, given a case
    // in the helper that covers its id, and given a tag key in InnerLayoutIdLookup. If it is
    // missing from this table, getDataBinder returns null for it without checking the tag. Putting
    // the same R.layout id twice keeps only the last internal id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.access_number_list_single_item, LAYOUT_ACCESSNUMBERLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_access_number_setting, LAYOUT_ACTIVITYACCESSNUMBERSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_event, LAYOUT_ACTIVITYADDEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_auto_signup, LAYOUT_ACTIVITYAUTOSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_broadcast_chat_creation, LAYOUT_ACTIVITYBROADCASTCHATCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_storage_details, LAYOUT_ACTIVITYCHATSTORAGEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_storage_list, LAYOUT_ACTIVITYCHATSTORAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_details, LAYOUT_ACTIVITYCONTACTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_details_amber, LAYOUT_ACTIVITYCONTACTDETAILSAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_picker_activity, LAYOUT_ACTIVITYCONTACTPICKERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_credit_card, LAYOUT_ACTIVITYCREDITCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_entrance_method_selection, LAYOUT_ACTIVITYENTRANCEMETHODSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_contact_easily, LAYOUT_ACTIVITYFINDCONTACTEASILY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fixed_access_number_with_caller_id_settings, LAYOUT_ACTIVITYFIXEDACCESSNUMBERWITHCALLERIDSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_important_message, LAYOUT_ACTIVITYIMPORTANTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_friend, LAYOUT_ACTIVITYINVITEFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_army, LAYOUT_ACTIVITYLOGINARMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_base, LAYOUT_ACTIVITYLOGINBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_poll_creation, LAYOUT_ACTIVITYPOLLCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rate_details, LAYOUT_ACTIVITYRATEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_refer_friend, LAYOUT_ACTIVITYREFERFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_smart_reply_setting, LAYOUT_ACTIVITYSMARTREPLYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_bee, LAYOUT_ACTIVITYSPLASHBEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_cat, LAYOUT_ACTIVITYSPLASHCAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_dog, LAYOUT_ACTIVITYSPLASHDOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_express_cloud_talk, LAYOUT_ACTIVITYSPLASHEXPRESSCLOUDTALK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_fox, LAYOUT_ACTIVITYSPLASHFOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_girafee, LAYOUT_ACTIVITYSPLASHGIRAFEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_teleport, LAYOUT_ACTIVITYSPLASHTELEPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_terms_condition, LAYOUT_ACTIVITYTERMSCONDITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_wise_full_call_log, LAYOUT_ACTIVITYUSERWISEFULLCALLLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.advanced_search_contact_list_fragment_layout, LAYOUT_ADVANCEDSEARCHCONTACTLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.amber_info_history_single_item, LAYOUT_AMBERINFOHISTORYSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.amber_info_number_single_item, LAYOUT_AMBERINFONUMBERSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_detail_individual, LAYOUT_CALLLOGDETAILINDIVIDUAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_amber, LAYOUT_CALLLOGLISTSINGLEITEMAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_original, LAYOUT_CALLLOGLISTSINGLEITEMORIGINAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_log_list_single_item_vertex, LAYOUT_CALLLOGLISTSINGLEITEMVERTEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.caller_id_list_single_item, LAYOUT_CALLERIDLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_fragment, LAYOUT_CHATLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_amber, LAYOUT_CHATLISTSINGLEITEMAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_original, LAYOUT_CHATLISTSINGLEITEMORIGINAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_single_item_vertex, LAYOUT_CHATLISTSINGLEITEMVERTEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_reaction_input_single_item, LAYOUT_CHATREACTIONINPUTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_reaction_view_single_item, LAYOUT_CHATREACTIONVIEWSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_storage_list_single_item, LAYOUT_CHATSTORAGELISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_details_number_list_single_item, LAYOUT_CONTACTDETAILSNUMBERLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_list_fragment_layout, LAYOUT_CONTACTLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_list_single_item_pbx, LAYOUT_CONTACTLISTSINGLEITEMPBX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_fragment_layout, LAYOUT_CONTACTPICKERLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_amber, LAYOUT_CONTACTPICKERLISTSINGLEITEMAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_original, LAYOUT_CONTACTPICKERLISTSINGLEITEMORIGINAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_picker_list_single_item_vertex, LAYOUT_CONTACTPICKERLISTSINGLEITEMVERTEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_profile_layout_amber, LAYOUT_EDITPROFILELAYOUTAMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.empty_list_layout, LAYOUT_EMPTYLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_advanced_search, LAYOUT_FRAGMENTADVANCEDSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_log_list, LAYOUT_FRAGMENTCALLLOGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_list_multiple_type, LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more, LAYOUT_FRAGMENTMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_layout, LAYOUT_FRAGMENTSETTINGSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.full_screen_image_gallery_activity_layout, LAYOUT_FULLSCREENIMAGEGALLERYACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_details_layout_base, LAYOUT_GROUPDETAILSLAYOUTBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_contact_image, LAYOUT_LAYOUTCONTACTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_preview_view_holder, LAYOUT_LINKPREVIEWVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_forward_single_item_view, LAYOUT_MESSAGEFORWARDSINGLEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_quote_view, LAYOUT_MESSAGEQUOTEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mtu_confirm, LAYOUT_MTUCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mtu_main, LAYOUT_MTUMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.picked_contact_preview_single_item, LAYOUT_PICKEDCONTACTPREVIEWSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pole_creation_option_single_item, LAYOUT_POLECREATIONOPTIONSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poll_option_input, LAYOUT_POLLOPTIONINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poll_vote_option_single_item_view, LAYOUT_POLLVOTEOPTIONSINGLEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rate_details_list_single_item, LAYOUT_RATEDETAILSLISTSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.refer_history_single_item, LAYOUT_REFERHISTORYSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shared_link_single_item_view, LAYOUT_SHAREDLINKSINGLEITEMVIEW);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Each case accepts only the exact tag string
   * "layout/<name>_0" and throws IllegalArgumentException for any other tag. A layout that is
   * known but has the wrong tag fails loudly. It is not skipped.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_ACCESSNUMBERLISTSINGLEITEM: {
        // Calling equals on the string literal keeps the comparison from throwing
        // NullPointerException on a null tag. getDataBinder has already rejected a null tag, so in
        // practice the tag here is always non-null. The match is exact and case-sensitive. The
        // same literal must appear as a key in InnerLayoutIdLookup for getLayoutId to map it back.
        if ("layout/access_number_list_single_item_0".equals(tag)) {
          return new AccessNumberListSingleItemBindingImpl(component, view);
        }
        // The message includes the tag actually received. Its string form shows which layout the
        // view really came from, which helps when a view from one layout is passed with another
        // layout's id.
        throw new IllegalArgumentException("The tag for access_number_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYACCESSNUMBERSETTING: {
        if ("layout/activity_access_number_setting_0".equals(tag)) {
          return new ActivityAccessNumberSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_access_number_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADDEVENT: {
        if ("layout/activity_add_event_0".equals(tag)) {
          return new ActivityAddEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_event is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAUTOSIGNUP: {
        if ("layout/activity_auto_signup_0".equals(tag)) {
          return new ActivityAutoSignupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_auto_signup is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBROADCASTCHATCREATION: {
        if ("layout/activity_broadcast_chat_creation_0".equals(tag)) {
          return new ActivityBroadcastChatCreationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_broadcast_chat_creation is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHATSTORAGEDETAILS: {
        if ("layout/activity_chat_storage_details_0".equals(tag)) {
          return new ActivityChatStorageDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat_storage_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHATSTORAGELIST: {
        if ("layout/activity_chat_storage_list_0".equals(tag)) {
          return new ActivityChatStorageListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat_storage_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTDETAILS: {
        if ("layout/activity_contact_details_0".equals(tag)) {
          return new ActivityContactDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTDETAILSAMBER: {
        if ("layout/activity_contact_details_amber_0".equals(tag)) {
          return new ActivityContactDetailsAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_details_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTPICKERACTIVITY: {
        if ("layout/activity_contact_picker_activity_0".equals(tag)) {
          return new ActivityContactPickerActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_picker_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCREDITCARD: {
        if ("layout/activity_credit_card_0".equals(tag)) {
          return new ActivityCreditCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_credit_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYENTRANCEMETHODSELECTION: {
        if ("layout/activity_entrance_method_selection_0".equals(tag)) {
          return new ActivityEntranceMethodSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_entrance_method_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFINDCONTACTEASILY: {
        if ("layout/activity_find_contact_easily_0".equals(tag)) {
          return new ActivityFindContactEasilyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_find_contact_easily is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFIXEDACCESSNUMBERWITHCALLERIDSETTINGS: {
        if ("layout/activity_fixed_access_number_with_caller_id_settings_0".equals(tag)) {
          return new ActivityFixedAccessNumberWithCallerIdSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fixed_access_number_with_caller_id_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIMPORTANTMESSAGE: {
        if ("layout/activity_important_message_0".equals(tag)) {
          return new ActivityImportantMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_important_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINVITEFRIEND: {
        if ("layout/activity_invite_friend_0".equals(tag)) {
          return new ActivityInviteFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invite_friend is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINARMY: {
        if ("layout/activity_login_army_0".equals(tag)) {
          return new ActivityLoginArmyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_army is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINBASE: {
        if ("layout/activity_login_base_0".equals(tag)) {
          return new ActivityLoginBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_base is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPOLLCREATION: {
        if ("layout/activity_poll_creation_0".equals(tag)) {
          return new ActivityPollCreationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_poll_creation is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRATEDETAILS: {
        if ("layout/activity_rate_details_0".equals(tag)) {
          return new ActivityRateDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_rate_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREFERFRIEND: {
        if ("layout/activity_refer_friend_0".equals(tag)) {
          return new ActivityReferFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_refer_friend is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSMARTREPLYSETTING: {
        if ("layout/activity_smart_reply_setting_0".equals(tag)) {
          return new ActivitySmartReplySettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_smart_reply_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHBEE: {
        if ("layout/activity_splash_bee_0".equals(tag)) {
          return new ActivitySplashBeeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_bee is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHCAT: {
        if ("layout/activity_splash_cat_0".equals(tag)) {
          return new ActivitySplashCatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_cat is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHDOG: {
        if ("layout/activity_splash_dog_0".equals(tag)) {
          return new ActivitySplashDogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_dog is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHEXPRESSCLOUDTALK: {
        if ("layout/activity_splash_express_cloud_talk_0".equals(tag)) {
          return new ActivitySplashExpressCloudTalkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_express_cloud_talk is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHFOX: {
        if ("layout/activity_splash_fox_0".equals(tag)) {
          return new ActivitySplashFoxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_fox is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHGIRAFEE: {
        if ("layout/activity_splash_girafee_0".equals(tag)) {
          return new ActivitySplashGirafeeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_girafee is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHTELEPORT: {
        if ("layout/activity_splash_teleport_0".equals(tag)) {
          return new ActivitySplashTeleportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_teleport is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTERMSCONDITION: {
        if ("layout/activity_terms_condition_0".equals(tag)) {
          return new ActivityTermsConditionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_terms_condition is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSERWISEFULLCALLLOG: {
        if ("layout/activity_user_wise_full_call_log_0".equals(tag)) {
          return new ActivityUserWiseFullCallLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_wise_full_call_log is invalid. Received: " + tag);
      }
      case  LAYOUT_ADVANCEDSEARCHCONTACTLISTFRAGMENTLAYOUT: {
        if ("layout/advanced_search_contact_list_fragment_layout_0".equals(tag)) {
          return new AdvancedSearchContactListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for advanced_search_contact_list_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_AMBERINFOHISTORYSINGLEITEM: {
        if ("layout/amber_info_history_single_item_0".equals(tag)) {
          return new AmberInfoHistorySingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for amber_info_history_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_AMBERINFONUMBERSINGLEITEM: {
        if ("layout/amber_info_number_single_item_0".equals(tag)) {
          return new AmberInfoNumberSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for amber_info_number_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGDETAILINDIVIDUAL: {
        if ("layout/call_log_detail_individual_0".equals(tag)) {
          return new CallLogDetailIndividualBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_detail_individual is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGLISTSINGLEITEMAMBER: {
        if ("layout/call_log_list_single_item_amber_0".equals(tag)) {
          return new CallLogListSingleItemAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGLISTSINGLEITEMORIGINAL: {
        if ("layout/call_log_list_single_item_original_0".equals(tag)) {
          return new CallLogListSingleItemOriginalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_original is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLLOGLISTSINGLEITEMVERTEX: {
        if ("layout/call_log_list_single_item_vertex_0".equals(tag)) {
          return new CallLogListSingleItemVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for call_log_list_single_item_vertex is invalid. Received: " + tag);
      }
      case  LAYOUT_CALLERIDLISTSINGLEITEM: {
        if ("layout/caller_id_list_single_item_0".equals(tag)) {
          return new CallerIdListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for caller_id_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTFRAGMENT: {
        if ("layout/chat_list_fragment_0".equals(tag)) {
          return new ChatListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMAMBER: {
        if ("layout/chat_list_single_item_amber_0".equals(tag)) {
          return new ChatListSingleItemAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMORIGINAL: {
        if ("layout/chat_list_single_item_original_0".equals(tag)) {
          return new ChatListSingleItemOriginalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_original is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATLISTSINGLEITEMVERTEX: {
        if ("layout/chat_list_single_item_vertex_0".equals(tag)) {
          return new ChatListSingleItemVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_list_single_item_vertex is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATREACTIONINPUTSINGLEITEM: {
        if ("layout/chat_reaction_input_single_item_0".equals(tag)) {
          return new ChatReactionInputSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_reaction_input_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATREACTIONVIEWSINGLEITEM: {
        if ("layout/chat_reaction_view_single_item_0".equals(tag)) {
          return new ChatReactionViewSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_reaction_view_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATSTORAGELISTSINGLEITEM: {
        if ("layout/chat_storage_list_single_item_0".equals(tag)) {
          return new ChatStorageListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_storage_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTDETAILSNUMBERLISTSINGLEITEM: {
        if ("layout/contact_details_number_list_single_item_0".equals(tag)) {
          return new ContactDetailsNumberListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_details_number_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTLISTFRAGMENTLAYOUT: {
        if ("layout/contact_list_fragment_layout_0".equals(tag)) {
          return new ContactListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_list_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTLISTSINGLEITEMPBX: {
        if ("layout/contact_list_single_item_pbx_0".equals(tag)) {
          return new ContactListSingleItemPbxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_list_single_item_pbx is invalid. Received: " + tag);
      }
    }
    // This is reached only when internalId has no case in ids 1 to 50. getDataBinder routes only
    // ids 1 to 50 here, so a null from this line means a case is missing or sits in the wrong
    // helper.
    return null;
  }

  /**
   * Builds the binding for internal ids 51 to 76. It follows the same rule as
   * internalGetViewDataBinding0: an exact tag match creates the binding, and any other tag throws
   * IllegalArgumentException naming the layout.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // This is the first id in this helper's range. getDataBinder sends ids 51 and up here, so a
      // case for an id of 50 or below placed in this switch would never be reached.
      case  LAYOUT_CONTACTPICKERLISTFRAGMENTLAYOUT: {
        if ("layout/contact_picker_list_fragment_layout_0".equals(tag)) {
          return new ContactPickerListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMAMBER: {
        if ("layout/contact_picker_list_single_item_amber_0".equals(tag)) {
          return new ContactPickerListSingleItemAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMORIGINAL: {
        if ("layout/contact_picker_list_single_item_original_0".equals(tag)) {
          return new ContactPickerListSingleItemOriginalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_original is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTPICKERLISTSINGLEITEMVERTEX: {
        if ("layout/contact_picker_list_single_item_vertex_0".equals(tag)) {
          return new ContactPickerListSingleItemVertexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_picker_list_single_item_vertex is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITPROFILELAYOUTAMBER: {
        if ("layout/edit_profile_layout_amber_0".equals(tag)) {
          return new EditProfileLayoutAmberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_layout_amber is invalid. Received: " + tag);
      }
      case  LAYOUT_EMPTYLISTLAYOUT: {
        if ("layout/empty_list_layout_0".equals(tag)) {
          return new EmptyListLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for empty_list_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADVANCEDSEARCH: {
        if ("layout/fragment_advanced_search_0".equals(tag)) {
          return new FragmentAdvancedSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_advanced_search is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALLLOGLIST: {
        if ("layout/fragment_call_log_list_0".equals(tag)) {
          return new FragmentCallLogListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_call_log_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTLISTMULTIPLETYPE: {
        if ("layout/fragment_contact_list_multiple_type_0".equals(tag)) {
          return new FragmentContactListMultipleTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_list_multiple_type is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMORE: {
        if ("layout/fragment_more_0".equals(tag)) {
          return new FragmentMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSLAYOUT: {
        if ("layout/fragment_settings_layout_0".equals(tag)) {
          return new FragmentSettingsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FULLSCREENIMAGEGALLERYACTIVITYLAYOUT: {
        if ("layout/full_screen_image_gallery_activity_layout_0".equals(tag)) {
          return new FullScreenImageGalleryActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for full_screen_image_gallery_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPDETAILSLAYOUTBASE: {
        if ("layout/group_details_layout_base_0".equals(tag)) {
          return new GroupDetailsLayoutBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for group_details_layout_base is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCONTACTIMAGE: {
        if ("layout/layout_contact_image_0".equals(tag)) {
          return new LayoutContactImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_contact_image is invalid. Received: " + tag);
      }
      case  LAYOUT_LINKPREVIEWVIEWHOLDER: {
        if ("layout/link_preview_view_holder_0".equals(tag)) {
          return new LinkPreviewViewHolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for link_preview_view_holder is invalid. Received: " + tag);
      }
      case  LAYOUT_MESSAGEFORWARDSINGLEITEMVIEW: {
        if ("layout/message_forward_single_item_view_0".equals(tag)) {
          return new MessageForwardSingleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_forward_single_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MESSAGEQUOTEVIEW: {
        if ("layout/message_quote_view_0".equals(tag)) {
          return new MessageQuoteViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for message_quote_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MTUCONFIRM: {
        if ("layout/mtu_confirm_0".equals(tag)) {
          return new MtuConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mtu_confirm is invalid. Received: " + tag);
      }
      case  LAYOUT_MTUMAIN: {
        if ("layout/mtu_main_0".equals(tag)) {
          return new MtuMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mtu_main is invalid. Received: " + tag);
      }
      case  LAYOUT_PICKEDCONTACTPREVIEWSINGLEITEM: {
        if ("layout/picked_contact_preview_single_item_0".equals(tag)) {
          return new PickedContactPreviewSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for picked_contact_preview_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_POLECREATIONOPTIONSINGLEITEM: {
        if ("layout/pole_creation_option_single_item_0".equals(tag)) {
          return new PoleCreationOptionSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pole_creation_option_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_POLLOPTIONINPUT: {
        if ("layout/poll_option_input_0".equals(tag)) {
          return new PollOptionInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for poll_option_input is invalid. Received: " + tag);
      }
      case  LAYOUT_POLLVOTEOPTIONSINGLEITEMVIEW: {
        if ("layout/poll_vote_option_single_item_view_0".equals(tag)) {
          return new PollVoteOptionSingleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for poll_vote_option_single_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_RATEDETAILSLISTSINGLEITEM: {
        if ("layout/rate_details_list_single_item_0".equals(tag)) {
          return new RateDetailsListSingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rate_details_list_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_REFERHISTORYSINGLEITEM: {
        if ("layout/refer_history_single_item_0".equals(tag)) {
          return new ReferHistorySingleItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for refer_history_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SHAREDLINKSINGLEITEMVIEW: {
        if ("layout/shared_link_single_item_view_0".equals(tag)) {
          return new SharedLinkSingleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shared_link_single_item_view is invalid. Received: " + tag);
      }
    }
    // This is reached only when internalId has no case in ids 51 to 76. The caller then gets null
    // instead of a binding or an exception.
    return null;
  }

  /**
   * Returns null for a layoutId this class does not know. Throws RuntimeException when the view
   * has no tag. Throws IllegalArgumentException when the tag does not match the expected
   * "layout/<name>_0" string. Otherwise it returns a new binding object on every call.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // R.layout ids are large resource ints, so they are first narrowed to the dense 1 to 76
    // numbering that the switch statements use.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // SparseIntArray.get returns 0 for a key it does not hold, so 0 means "not one of this
    // module's layouts". That is why the internal ids start at 1. For an unknown layoutId the
    // view's tag is never read, and the method returns null without throwing.
    if(localizedLayoutId > 0) {
      // The tag on the passed view is what tells the case blocks which layout variant was
      // inflated. It must be one of the "layout/<name>_0" strings held in InnerLayoutIdLookup.
      final Object tag = view.getTag();
      // A null tag means the view did not come from a layout with a tag. It fails here with
      // RuntimeException, before any layout-specific check. A tag that is not null but does not
      // match fails later with IllegalArgumentException, so the two problems can be told apart by
      // exception type.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Choose the helper from the internal id: (id - 1) / 50 puts ids 1 to 50 in group 0 and 51
      // to 76 in group 1. For example, id 50 gives 49 / 50 = 0 and goes to
      // internalGetViewDataBinding0, while id 51 gives 50 / 50 = 1 and goes to
      // internalGetViewDataBinding1. Each id's case must sit in the helper its group selects. If
      // an id lands in the wrong helper, no case matches, the helper returns null, and the tag is
      // never checked. The switch has no case above 1, so ids of 101 and up would also end in
      // null. Adding layouts past 100 needs a third helper and a case 2 here.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    return null;
  }

  /**
   * Multi-view variant of getDataBinder. It returns null when views is null or empty. For a known
   * layoutId it only checks that views[0] has a tag and throws if it does not. It never builds a
   * binding: every path, including a known layout with a valid tag, ends in the return null below.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The other entries in views are not checked, so a null
      // element after index 0 goes unnoticed here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every layoutId reaches this line unless the null-tag check above throws, so this overload
    // returns null for all of this module's layouts.
    return null;
  }

  /**
   * Reverse lookup from a view tag string to an R.layout id. It returns 0 for null or unknown tags
   * and never throws for them.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0 ("not found") instead of reaching HashMap.get.
    if (tag == null) {
      return 0;
    }
    // A tag that is not a key, including one with a different suffix than "_0", returns 0. That is
    // the same "not found" value that INTERNAL_LAYOUT_ID_LOOKUP uses. The unboxing is guarded so a
    // missing key never throws NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a BR field int to its property name. It returns null for ids this module does not define.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry. Any localId outside 0 to 8 gives null,
    // not an exception, and callers must handle that.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers for other modules' layouts. This module's table holds only its own
   * layouts. A new list is created on every call. The order here is alphabetical-index mapper
   * first, then the androidx base adapters mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new al.jamil.suvo.alphabetindex.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * This nested holder is initialized the first time sKeys is accessed, following Java's
   * class-initialization rules. The BR-name table is built only when convertBrIdToString is first
   * called. It is not built when DataBinderMapperImpl loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 10 is only a starting size. The static block puts 9 entries, ids 0 to 8.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // Entry 0 is "_all", the key that stands for every bindable property at once. The other
      // names must stay paired with the same ints used by the binding classes, because only the
      // number links the two.
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "callLogItemClickListener");
      sKeys.put(3, "callLog");
      sKeys.put(4, "chatListItem");
      sKeys.put(5, "imageUrl");
      // The key is spelled as it stands. Changing the string here without changing the matching
      // property name breaks the id-to-name lookup for that property.
      sKeys.put(6, "messageFrowardSingleItem");
      sKeys.put(7, "quoteBindingData");
      sKeys.put(8, "clicker");
    }
  }

  /**
   * This nested holder is initialized lazily on first use of sKeys, so the string map is built
   * only when getLayoutId first runs. It is the reverse of the tag checks in the case blocks: each
   * tag string maps back to its R.layout id. Every key must equal the literal tested in the
   * matching case, or a view whose tag getLayoutId resolves would still fail that case.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity of 76 matches the number of layouts. With HashMap's default load factor
     * the table grows once during filling. That affects speed only, not the results.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(76);

    static {
      // Keys carry the "_0" suffix used in the case checks. getLayoutId returns 0 for
      // "access_number_list_single_item" without the prefix and suffix.
      sKeys.put("layout/access_number_list_single_item_0", R.layout.access_number_list_single_item);
      sKeys.put("layout/activity_access_number_setting_0", R.layout.activity_access_number_setting);
      sKeys.put("layout/activity_add_event_0", R.layout.activity_add_event);
      sKeys.put("layout/activity_auto_signup_0", R.layout.activity_auto_signup);
      sKeys.put("layout/activity_broadcast_chat_creation_0", R.layout.activity_broadcast_chat_creation);
      sKeys.put("layout/activity_chat_storage_details_0", R.layout.activity_chat_storage_details);
      sKeys.put("layout/activity_chat_storage_list_0", R.layout.activity_chat_storage_list);
      sKeys.put("layout/activity_contact_details_0", R.layout.activity_contact_details);
      sKeys.put("layout/activity_contact_details_amber_0", R.layout.activity_contact_details_amber);
      sKeys.put("layout/activity_contact_picker_activity_0", R.layout.activity_contact_picker_activity);
      sKeys.put("layout/activity_credit_card_0", R.layout.activity_credit_card);
      sKeys.put("layout/activity_entrance_method_selection_0", R.layout.activity_entrance_method_selection);
      sKeys.put("layout/activity_find_contact_easily_0", R.layout.activity_find_contact_easily);
      sKeys.put("layout/activity_fixed_access_number_with_caller_id_settings_0", R.layout.activity_fixed_access_number_with_caller_id_settings);
      sKeys.put("layout/activity_important_message_0", R.layout.activity_important_message);
      sKeys.put("layout/activity_invite_friend_0", R.layout.activity_invite_friend);
      sKeys.put("layout/activity_login_army_0", R.layout.activity_login_army);
      sKeys.put("layout/activity_login_base_0", R.layout.activity_login_base);
      sKeys.put("layout/activity_poll_creation_0", R.layout.activity_poll_creation);
      sKeys.put("layout/activity_rate_details_0", R.layout.activity_rate_details);
      sKeys.put("layout/activity_refer_friend_0", R.layout.activity_refer_friend);
      sKeys.put("layout/activity_smart_reply_setting_0", R.layout.activity_smart_reply_setting);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_splash_bee_0", R.layout.activity_splash_bee);
      sKeys.put("layout/activity_splash_cat_0", R.layout.activity_splash_cat);
      sKeys.put("layout/activity_splash_dog_0", R.layout.activity_splash_dog);
      sKeys.put("layout/activity_splash_express_cloud_talk_0", R.layout.activity_splash_express_cloud_talk);
      sKeys.put("layout/activity_splash_fox_0", R.layout.activity_splash_fox);
      sKeys.put("layout/activity_splash_girafee_0", R.layout.activity_splash_girafee);
      sKeys.put("layout/activity_splash_teleport_0", R.layout.activity_splash_teleport);
      sKeys.put("layout/activity_terms_condition_0", R.layout.activity_terms_condition);
      sKeys.put("layout/activity_user_wise_full_call_log_0", R.layout.activity_user_wise_full_call_log);
      sKeys.put("layout/advanced_search_contact_list_fragment_layout_0", R.layout.advanced_search_contact_list_fragment_layout);
      sKeys.put("layout/amber_info_history_single_item_0", R.layout.amber_info_history_single_item);
      sKeys.put("layout/amber_info_number_single_item_0", R.layout.amber_info_number_single_item);
      sKeys.put("layout/call_log_detail_individual_0", R.layout.call_log_detail_individual);
      sKeys.put("layout/call_log_list_single_item_amber_0", R.layout.call_log_list_single_item_amber);
      sKeys.put("layout/call_log_list_single_item_original_0", R.layout.call_log_list_single_item_original);
      sKeys.put("layout/call_log_list_single_item_vertex_0", R.layout.call_log_list_single_item_vertex);
      sKeys.put("layout/caller_id_list_single_item_0", R.layout.caller_id_list_single_item);
      sKeys.put("layout/chat_list_fragment_0", R.layout.chat_list_fragment);
      sKeys.put("layout/chat_list_single_item_amber_0", R.layout.chat_list_single_item_amber);
      sKeys.put("layout/chat_list_single_item_original_0", R.layout.chat_list_single_item_original);
      sKeys.put("layout/chat_list_single_item_vertex_0", R.layout.chat_list_single_item_vertex);
      sKeys.put("layout/chat_reaction_input_single_item_0", R.layout.chat_reaction_input_single_item);
      sKeys.put("layout/chat_reaction_view_single_item_0", R.layout.chat_reaction_view_single_item);
      sKeys.put("layout/chat_storage_list_single_item_0", R.layout.chat_storage_list_single_item);
      sKeys.put("layout/contact_details_number_list_single_item_0", R.layout.contact_details_number_list_single_item);
      sKeys.put("layout/contact_list_fragment_layout_0", R.layout.contact_list_fragment_layout);
      sKeys.put("layout/contact_list_single_item_pbx_0", R.layout.contact_list_single_item_pbx);
      sKeys.put("layout/contact_picker_list_fragment_layout_0", R.layout.contact_picker_list_fragment_layout);
      sKeys.put("layout/contact_picker_list_single_item_amber_0", R.layout.contact_picker_list_single_item_amber);
      sKeys.put("layout/contact_picker_list_single_item_original_0", R.layout.contact_picker_list_single_item_original);
      sKeys.put("layout/contact_picker_list_single_item_vertex_0", R.layout.contact_picker_list_single_item_vertex);
      sKeys.put("layout/edit_profile_layout_amber_0", R.layout.edit_profile_layout_amber);
      sKeys.put("layout/empty_list_layout_0", R.layout.empty_list_layout);
      sKeys.put("layout/fragment_advanced_search_0", R.layout.fragment_advanced_search);
      sKeys.put("layout/fragment_call_log_list_0", R.layout.fragment_call_log_list);
      sKeys.put("layout/fragment_contact_list_multiple_type_0", R.layout.fragment_contact_list_multiple_type);
      sKeys.put("layout/fragment_more_0", R.layout.fragment_more);
      sKeys.put("layout/fragment_settings_layout_0", R.layout.fragment_settings_layout);
      sKeys.put("layout/full_screen_image_gallery_activity_layout_0", R.layout.full_screen_image_gallery_activity_layout);
      sKeys.put("layout/group_details_layout_base_0", R.layout.group_details_layout_base);
      sKeys.put("layout/layout_contact_image_0", R.layout.layout_contact_image);
      sKeys.put("layout/link_preview_view_holder_0", R.layout.link_preview_view_holder);
      sKeys.put("layout/message_forward_single_item_view_0", R.layout.message_forward_single_item_view);
      sKeys.put("layout/message_quote_view_0", R.layout.message_quote_view);
      sKeys.put("layout/mtu_confirm_0", R.layout.mtu_confirm);
      sKeys.put("layout/mtu_main_0", R.layout.mtu_main);
      sKeys.put("layout/picked_contact_preview_single_item_0", R.layout.picked_contact_preview_single_item);
      sKeys.put("layout/pole_creation_option_single_item_0", R.layout.pole_creation_option_single_item);
      sKeys.put("layout/poll_option_input_0", R.layout.poll_option_input);
      sKeys.put("layout/poll_vote_option_single_item_view_0", R.layout.poll_vote_option_single_item_view);
      sKeys.put("layout/rate_details_list_single_item_0", R.layout.rate_details_list_single_item);
      sKeys.put("layout/refer_history_single_item_0", R.layout.refer_history_single_item);
      sKeys.put("layout/shared_link_single_item_view_0", R.layout.shared_link_single_item_view);
    }
  }
}
