/*
 * Binds fragment_run_method without any data. mapBindings fills a five-slot array with the root
 * LinearLayout and four views found by id, and the private constructor hands them to the base
 * class as its public fields. One dirty flag records whether a binding pass is due, and the pass
 * itself only clears it.
 */
package ua.garsaza.tloader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

public class FragmentRunMethodBindingImpl extends FragmentRunMethodBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These numbers index the array from mapBindings. Slot 0 is the root, so the count passed
    // there is 5.
    sViewsWithIds.put(R.id.script_run_method_title, 1);
    sViewsWithIds.put(R.id.script_run_method_btn_cancel, 2);
    sViewsWithIds.put(R.id.script_run_method_btn_ok, 3);
    sViewsWithIds.put(R.id.script_method_listview, 4);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentRunMethodBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentRunMethodBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The arguments follow the base constructor's parameter order, not slot order: list 4, cancel
    // 2, OK 3, title 1. Swapping two indexes that hold different view types fails the cast when
    // the layout is inflated.
    super(bindingComponent, root, 0
        , (ListView) bindings[4]
        , (ImageButton) bindings[2]
        , (ImageButton) bindings[3]
        , (TextView) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that mapBindings read to find the root. setRootTag then stores this binding
    // on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every id is reported as set, and nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Nothing is bound, so a pass only clears the flag, and hasPendingBindings turns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
