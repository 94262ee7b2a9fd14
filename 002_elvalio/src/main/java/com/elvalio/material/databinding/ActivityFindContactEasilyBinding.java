/*
 * Typed binding for the activity_find_contact_easily layout: it exposes the layout's five views
 * that have ids as final fields, and it creates instances either by inflating the layout or by
 * binding an already inflated view. The short inflate and bind overloads pass the default binding
 * component to the overloads that take a component, and those overloads hand the layout id to the
 * ViewDataBinding helpers.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.elvalio.material.R;

/**
 * The view fields are set once in the constructor and never change, so each one refers to the same
 * view for the binding's whole life.
 */
public abstract class ActivityFindContactEasilyBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final ImageView ivPermissionImage;

  @NonNull
  public final RelativeLayout rtlContainer;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * The view arguments must come from the same inflated tree as _root; the implementation class
   * supplies them from its mapped bindings array.
   */
  protected ActivityFindContactEasilyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnContinue, ImageView ivPermissionImage,
      RelativeLayout rtlContainer, TextView tvMessage, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.ivPermissionImage = ivPermissionImage;
    this.rtlContainer = rtlContainer;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  /**
   * attachToRoot follows LayoutInflater: when it is true the inflated tree is added to root, and
   * when it is false root only supplies layout parameters.
   */
  @NonNull
  public static ActivityFindContactEasilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFindContactEasilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFindContactEasilyBinding>inflateInternal(inflater, R.layout.activity_find_contact_easily, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the new root has no layout parameters from a container.
   */
  @NonNull
  public static ActivityFindContactEasilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFindContactEasilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFindContactEasilyBinding>inflateInternal(inflater, R.layout.activity_find_contact_easily, null, false, component);
  }

  /**
   * Expects a view already inflated from this layout; the result is cast to this type.
   */
  public static ActivityFindContactEasilyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFindContactEasilyBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityFindContactEasilyBinding)bind(component, view, R.layout.activity_find_contact_easily);
  }
}
