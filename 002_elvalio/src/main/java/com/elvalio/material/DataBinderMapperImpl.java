/*
 * Maps Android layout resource ids and view tags to data-binding objects for this module's
 * layouts, and turns binding variable ids into names. getDataBinder first converts the resource id
 * into a small internal id through INTERNAL_LAYOUT_ID_LOOKUP. It then picks a helper by blocks of
 * 50 internal ids, and that helper checks the view's tag string before building the matching
 * binding class. getLayoutId works the other way, from a tag string back to a resource id, and
 * convertBrIdToString reads a fixed id-to-name table. All tables are static and filled once in
 * static initializers, so no setup call is needed before a lookup.
 */
package com.elvalio.material;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.databinding.ActivityFindContactEasilyBindingImpl;
import com.elvalio.material.databinding.ActivitySmartReplySettingBindingImpl;
import com.elvalio.material.databinding.ActivitySplashExpressCloudTalkBindingImpl;
import com.elvalio.material.databinding.ActivityTermsConditionBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the androidx DataBinderMapper so the data-binding runtime can ask it for bindings;
 * collectDependencies names further mappers to consult as well.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal layout ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * can mean the layout is not one this mapper knows.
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

  private static final int LAYOUT_CONTACTLISTSINGLEITEMPBX = 50;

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
   * Keys are R.layout resource ids and values are the internal ids above; only the layouts put in
   * the static block below resolve to a nonzero value.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(76);

  static {
    // Each internal id registered here needs a matching case in the helper for its 50-id block, or
    // getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_contact_easily, LAYOUT_ACTIVITYFINDCONTACTEASILY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_smart_reply_setting, LAYOUT_ACTIVITYSMARTREPLYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_express_cloud_talk, LAYOUT_ACTIVITYSPLASHEXPRESSCLOUDTALK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_terms_condition, LAYOUT_ACTIVITYTERMSCONDITION);
  }

  /**
   * Handles internal ids 1 to 50. Each case accepts only the exact tag string for its layout. A
   * mismatched tag throws IllegalArgumentException naming the layout and the received tag, and an
   * id with no case falls through to null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_ACTIVITYFINDCONTACTEASILY: {
        // equals is called on the literal, so a tag of any type can be compared without a cast; a
        // tag that is not a String simply fails the check and leads to the exception.
        if ("layout/activity_find_contact_easily_0".equals(tag)) {
          return new ActivityFindContactEasilyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_find_contact_easily is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSMARTREPLYSETTING: {
        if ("layout/activity_smart_reply_setting_0".equals(tag)) {
          return new ActivitySmartReplySettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_smart_reply_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASHEXPRESSCLOUDTALK: {
        if ("layout/activity_splash_express_cloud_talk_0".equals(tag)) {
          return new ActivitySplashExpressCloudTalkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash_express_cloud_talk is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTERMSCONDITION: {
        if ("layout/activity_terms_condition_0".equals(tag)) {
          return new ActivityTermsConditionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_terms_condition is invalid. Received: " + tag);
      }
    }
    return null;
  }

  /**
   * Handles internal ids 51 and above; its switch has no cases, so it returns null for each id it
   * receives.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key yields 0. For example, a layout id not registered above gives 0, and the
    // method returns null without reading the view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is what the helpers match against. Without one no case can be checked, so this
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Integer division picks the 50-id block. Id 13 gives (13-1)/50 = 0 and goes to the first
      // helper, id 50 gives 49/50 = 0, and id 51 gives 50/50 = 1 and goes to the second.
      // Subtracting 1 keeps id 50 in the first block.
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

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, since reading it would throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a registered layout, a first view with no tag throws; every other input reaches the
    // final return null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same as a tag not in the table, so callers can treat 0 as unknown.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null from the HashMap, and this maps it to 0 instead of unboxing null
    // into a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so any id outside 0 to 8 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a fresh list holding two new mapper instances on each call, one of them from the
    // androidx base adapters library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new al.jamil.suvo.alphabetindex.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Index 0 holds "_all"; ids 1 to 8 name binding variables such as item, callLog and clicker.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "callLogItemClickListener");
      sKeys.put(3, "callLog");
      sKeys.put(4, "chatListItem");
      sKeys.put(5, "imageUrl");
      sKeys.put(6, "messageFrowardSingleItem");
      sKeys.put(7, "quoteBindingData");
      sKeys.put(8, "clicker");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that internalGetViewDataBinding0 checks, so getLayoutId for a
     * tag accepted there returns the resource id that getDataBinder looks up. For example,
     * "layout/activity_terms_condition_0" maps to R.layout.activity_terms_condition, which
     * INTERNAL_LAYOUT_ID_LOOKUP turns into 31.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(76);

    static {
      sKeys.put("layout/activity_find_contact_easily_0", R.layout.activity_find_contact_easily);
      sKeys.put("layout/activity_smart_reply_setting_0", R.layout.activity_smart_reply_setting);
      sKeys.put("layout/activity_splash_express_cloud_talk_0", R.layout.activity_splash_express_cloud_talk);
      sKeys.put("layout/activity_terms_condition_0", R.layout.activity_terms_condition);
    }
  }
}
