/*
 * Abstract binding for activity_terms_condition that exposes its button and message text as final
 * fields. inflate and bind obtain a concrete binding through the data-binding library's default
 * component, and ActivityTermsConditionBindingImpl's constructor supplies the resolved views.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.elvalio.material.R;

public abstract class ActivityTermsConditionBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton grantButton;

  @NonNull
  public final TextView messageTextview;

  /**
   * The subclass passes views already resolved from the layout; the field count tells the base
   * class how many observable fields to watch.
   */
  protected ActivityTermsConditionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton grantButton, TextView messageTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.grantButton = grantButton;
    this.messageTextview = messageTextview;
  }

  @NonNull
  public static ActivityTermsConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot keep LayoutInflater's meaning; the layout id selects which binding
    // class the library builds.
    return ViewDataBinding.<ActivityTermsConditionBinding>inflateInternal(inflater, R.layout.activity_terms_condition, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityTermsConditionBinding bind(@NonNull View view) {
    // Expects a view inflated from activity_terms_condition; the cast relies on the library
    // returning this binding type for that layout id.
    return (ActivityTermsConditionBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_terms_condition);
  }
}
