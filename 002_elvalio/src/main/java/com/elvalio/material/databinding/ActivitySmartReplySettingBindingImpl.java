/*
 * Binds activity_smart_reply_setting to its parent class's view fields. mapBindings walks the root
 * once and fills a seven-slot array from the id-to-slot table, the private constructor casts each
 * slot into the parent constructor, and the root LinearLayout is kept from slot 0. The dirty flags
 * only record that a rebind was requested, and executeBindings clears them without touching any
 * view.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.elvalio.material.R;

/**
 * The layout declares no variables or expressions, so this binding only resolves views.
 */
public class ActivitySmartReplySettingBindingImpl extends ActivitySmartReplySettingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array; a view whose id is missing here is not
   * resolved.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 0 is the root, so the array holds seven entries.
    sViewsWithIds.put(R.id.appBar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.sSmartReply, 3);
    sViewsWithIds.put(R.id.llE2ESmartReply, 4);
    sViewsWithIds.put(R.id.sE2ESmartReply, 5);
    sViewsWithIds.put(R.id.smartReplyReview, 6);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Seven slots: the root plus the six views listed in the table.
   */
  public ActivitySmartReplySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivitySmartReplySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots go to the parent constructor in its parameter order, not slot order; the local field
    // count of 0 means no observable fields are tracked.
    super(bindingComponent, root, 0
      , (AppBarLayout) bindings[1]
      , (LinearLayout) bindings[4]
      , (SwitchMaterial) bindings[5]
      , (SwitchMaterial) bindings[3]
      , (ImageView) bindings[6]
      , (Toolbar) bindings[2]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag on the root view that the binding used during mapping.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and asks for a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag and stands for a full rebind.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * No variables exist, so every id is accepted and ignored, and the result is always true.
   */
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only takes and clears the dirty flags; there is nothing to apply to the views.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
