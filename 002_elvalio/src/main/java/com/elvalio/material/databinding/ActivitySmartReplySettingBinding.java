/*
 * Typed binding for the activity_smart_reply_setting layout, exposing its app bar, toolbar,
 * container row, two SwitchMaterial toggles and an ImageView as final fields. The instances come
 * from either inflating the layout or binding an existing view. Every inflate and bind overload
 * ends in a ViewDataBinding helper that receives R.layout.activity_smart_reply_setting. The
 * overloads without a component parameter pass DataBindingUtil.getDefaultComponent(), and the
 * overloads that take a component are marked deprecated.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.elvalio.material.R;

/**
 * All six view fields are non-null and final; they are assigned only in the constructor, in the
 * order of its parameters.
 */
public abstract class ActivitySmartReplySettingBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout llE2ESmartReply;

  @NonNull
  public final SwitchMaterial sE2ESmartReply;

  @NonNull
  public final SwitchMaterial sSmartReply;

  @NonNull
  public final ImageView smartReplyReview;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The view arguments must belong to the tree rooted at _root; swapping two arguments of the same
   * type, such as the two switches, would compile but wire the wrong views.
   */
  protected ActivitySmartReplySettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, LinearLayout llE2ESmartReply,
      SwitchMaterial sE2ESmartReply, SwitchMaterial sSmartReply, ImageView smartReplyReview,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.llE2ESmartReply = llE2ESmartReply;
    this.sE2ESmartReply = sE2ESmartReply;
    this.sSmartReply = sSmartReply;
    this.smartReplyReview = smartReplyReview;
    this.toolbar = toolbar;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the returned binding's
   * root is not added to it.
   */
  @NonNull
  public static ActivitySmartReplySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySmartReplySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the given layout id and returns its binding, cast to this type by
    // the type argument.
    return ViewDataBinding.<ActivitySmartReplySettingBinding>inflateInternal(inflater, R.layout.activity_smart_reply_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySmartReplySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySmartReplySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySmartReplySettingBinding>inflateInternal(inflater, R.layout.activity_smart_reply_setting, null, false, component);
  }

  /**
   * The view must have been inflated from this same layout for the cast in the component overload
   * to hold.
   */
  public static ActivitySmartReplySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySmartReplySettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySmartReplySettingBinding)bind(component, view, R.layout.activity_smart_reply_setting);
  }
}
