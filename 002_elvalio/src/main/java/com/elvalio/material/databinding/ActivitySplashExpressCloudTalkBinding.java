/*
 * Typed binding for the activity_splash_express_cloud_talk layout, which holds a text view, a
 * FrameLayout and a LinearLayout as final fields. Callers obtain it by inflating the layout or by
 * binding a view that was already inflated from it. The convenience overloads add the default
 * binding component, and the component overloads pass R.layout.activity_splash_express_cloud_talk
 * to the ViewDataBinding helpers.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * The three view fields are fixed at construction and stay valid as long as the binding's root
 * view exists.
 */
public abstract class ActivitySplashExpressCloudTalkBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView2;

  @NonNull
  public final FrameLayout windowToDashBoard;

  @NonNull
  public final LinearLayout windowToNonDashBoard;

  /**
   * The argument order is text view, FrameLayout, LinearLayout, and the implementation's casts
   * follow it.
   */
  protected ActivitySplashExpressCloudTalkBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textView2, FrameLayout windowToDashBoard,
      LinearLayout windowToNonDashBoard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView2 = textView2;
    this.windowToDashBoard = windowToDashBoard;
    this.windowToNonDashBoard = windowToNonDashBoard;
  }

  /**
   * attachToRoot follows LayoutInflater: true adds the new tree to root, while false only takes
   * layout parameters from it.
   */
  @NonNull
  public static ActivitySplashExpressCloudTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySplashExpressCloudTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashExpressCloudTalkBinding>inflateInternal(inflater, R.layout.activity_splash_express_cloud_talk, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent container.
   */
  @NonNull
  public static ActivitySplashExpressCloudTalkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySplashExpressCloudTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashExpressCloudTalkBinding>inflateInternal(inflater, R.layout.activity_splash_express_cloud_talk, null, false, component);
  }

  /**
   * Fails at the cast if the view does not come from this layout.
   */
  public static ActivitySplashExpressCloudTalkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashExpressCloudTalkBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySplashExpressCloudTalkBinding)bind(component, view, R.layout.activity_splash_express_cloud_talk);
  }
}
