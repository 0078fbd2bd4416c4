/*
 * Binds fragment_recycler_list. mapBindings fills a four-slot array with the root LinearLayout,
 * the included header and the two views found by id, and the base class keeps the header, recycler
 * and empty views as fields. There is one dirty flag of its own. Invalidation, pending-binding
 * checks, the lifecycle owner and each binding pass are all passed on to the header binding, so
 * the two rebind together.
 */
package ua.garsaza.tloader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import ua.garsaza.tloader.R;

public class FragmentRecyclerListBindingImpl extends FragmentRecyclerListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The header include is a child of the root (slot 0) and gets its own HeaderOkCancelBinding.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0,
        new String[] {"header_ok_cancel"},
        new int[] {1},
        new int[] {R.layout.header_ok_cancel});
    sViewsWithIds = new SparseIntArray();
    // Each value is a slot in the array from mapBindings: 2 is the recycler and 3 is the empty
    // text. The casts in the private constructor read these same slots.
    sViewsWithIds.put(R.id.recycler, 2);
    sViewsWithIds.put(R.id.empty, 3);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentRecyclerListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentRecyclerListBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // A local field count of 0 means nothing is observed, so onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (TextView) bindings[3]
        , (HeaderOkCancelBinding) bindings[1]
        , (RecyclerView) bindings[2]
        );
    // Attaches the header binding, which mapBindings already created in slot 1, as a contained
    // binding of this one.
    setContainedBinding(this.header);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones start value with 0x1 and schedules the first pass for both this
    // binding and the header.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    header.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Even when this flag is clear, a header that still has a pass pending keeps the whole binding
    // pending.
    if (header.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every id is reported as set, and nothing is stored or rebound.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    header.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // Nothing is bound here; the pass only lets the included header run its own.
    executeBindingsOn(header);
  }
}
