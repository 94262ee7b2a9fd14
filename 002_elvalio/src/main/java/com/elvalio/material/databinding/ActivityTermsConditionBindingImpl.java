/*
 * Resolves the terms layout's three views in one pass. The id-to-slot table puts messageTextview
 * in slot 1 and grantButton in slot 2, the private constructor casts them into the parent's
 * fields, and slot 0 holds the root LinearLayout. The dirty flags only record a requested rebind,
 * and executeBindings clears them.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.elvalio.material.R;

/**
 * The layout declares no variables or expressions, so this binding only resolves views.
 */
public class ActivityTermsConditionBindingImpl extends ActivityTermsConditionBinding {
  /**
   * The layout includes no other layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.messageTextview, 1);
    sViewsWithIds.put(R.id.grantButton, 2);
  }
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Three slots: the root plus the two views with ids.
   */
  public ActivityTermsConditionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityTermsConditionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent constructor's order, button before text view, the reverse of
    // their slot numbers.
    super(bindingComponent, root, 0
      , (MaterialButton) bindings[2]
      , (TextView) bindings[1]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Attaches this binding to the root view so the library can find it from that view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 marks a full rebind, and requestRebind schedules executeBindings.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True until executeBindings has cleared the flags.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * No variables exist, so any id is accepted and ignored.
   */
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so no change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is the whole rebind, since no view takes bound values.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  /**
   * Starts with every bit set; the constructor's invalidateAll then narrows it to bit 0.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
