/*
 * Concrete binding for the activity_splash_express_cloud_talk layout. mapBindings fills a
 * four-slot array whose slot 0 is the root FrameLayout and whose slots 1 to 3 are the ids listed
 * in sViewsWithIds, and the constructor passes those slots to the base class. With no variables or
 * observed fields, binding work only swaps the dirty flags under a lock.
 */
package com.elvalio.material.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public class ActivitySplashExpressCloudTalkBindingImpl extends ActivitySplashExpressCloudTalkBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The slot numbers here decide which array index each cast in the private constructor reads.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.windowToDashBoard, 1);
    sViewsWithIds.put(R.id.textView2, 2);
    sViewsWithIds.put(R.id.windowToNonDashBoard, 3);
  }
  // views
  @NonNull
  private final FrameLayout mboundView0;

  public ActivitySplashExpressCloudTalkBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size is 4: the root plus three mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivitySplashExpressCloudTalkBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Slot 2 is the text view, slot 1 the FrameLayout and slot 3 the LinearLayout, matching the
    // base constructor's parameter order.
    super(bindingComponent, root, 0
      , (TextView) bindings[2]
      , (FrameLayout) bindings[1]
      , (LinearLayout) bindings[3]
      );
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the only dirty bit and requests a rebind, so hasPendingBindings reports true until
    // executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
   * Returns true for any variable id, even though this layout declares none.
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
    long dirtyFlags = 0;
    // Clears the flags under the lock that invalidateAll also holds, so a concurrent invalidation
    // is either seen here or kept for the next pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
