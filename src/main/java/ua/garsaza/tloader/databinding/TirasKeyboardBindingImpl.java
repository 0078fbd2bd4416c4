/*
 * Concrete binding for tiras_keyboard. Its constructor has mapBindings walk the inflated tree into
 * a 15-slot array, with the root at index 0 and each view with an id at the index given in
 * sViewsWithIds, then hands those slots to the parent constructor. No variables or observed fields
 * exist, so setVariable, onFieldChange and executeBindings do no binding work. The dirty-flag long
 * only records whether a rebind pass is pending.
 */
package ua.garsaza.tloader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

public class TirasKeyboardBindingImpl extends TirasKeyboardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slot 0 is taken by the root
    // LinearLayout, so these indices start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.textView8, 1);
    sViewsWithIds.put(R.id.button_one, 2);
    sViewsWithIds.put(R.id.button_two, 3);
    sViewsWithIds.put(R.id.button_three, 4);
    sViewsWithIds.put(R.id.button_four, 5);
    sViewsWithIds.put(R.id.button_five, 6);
    sViewsWithIds.put(R.id.button_six, 7);
    sViewsWithIds.put(R.id.button_seven, 8);
    sViewsWithIds.put(R.id.button_eight, 9);
    sViewsWithIds.put(R.id.button_nine, 10);
    sViewsWithIds.put(R.id.button_zero, 11);
    sViewsWithIds.put(R.id.button_plus, 12);
    sViewsWithIds.put(R.id.button_pause, 13);
    sViewsWithIds.put(R.id.button_delete, 14);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts with all bits set, so a rebind counts as pending even before the constructor's
   * invalidateAll narrows the flag to 1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public TirasKeyboardBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 15 is the array size: the root in slot 0 plus the 14 ids put in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private TirasKeyboardBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Each cast reads the slot its id was given in the static block. For example, button_delete
    // was put at 14, so bindings[14] becomes buttonDelete, and textView8 at 1 becomes bindings[1].
    super(bindingComponent, root, 0
        , (ImageButton) bindings[14]
        , (Button) bindings[9]
        , (Button) bindings[6]
        , (Button) bindings[5]
        , (Button) bindings[10]
        , (Button) bindings[2]
        , (Button) bindings[13]
        , (Button) bindings[12]
        , (Button) bindings[8]
        , (Button) bindings[7]
        , (Button) bindings[4]
        , (Button) bindings[3]
        , (Button) bindings[11]
        , (TextView) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules a first pass, so hasPendingBindings reports true until
    // executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used, because there is nothing else to track.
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
    boolean variableSet = true;
    // Returns true for any variable id without storing the value.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no field change ever asks for a rebind.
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
