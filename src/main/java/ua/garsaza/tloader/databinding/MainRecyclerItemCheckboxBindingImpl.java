/*
 * Copies the checked state and title of a CheckableListItem into the row's checkbox and title
 * view. Bit 0x1 marks a new item or a whole-object change notified by the item, and bit 0x2 is the
 * value invalidateAll sets. executeBindings takes and clears the bits under the lock. When either
 * bit is set, it writes both views together. Only the item's whole-object notification (_all)
 * leads to a rebind; the item's other field ids are ignored.
 */
package ua.garsaza.tloader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;

public class MainRecyclerItemCheckboxBindingImpl extends MainRecyclerItemCheckboxBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // With no id map, the three slots come out as 0 for the root LinearLayout, 1 for the title and
    // 2 for the checkbox.
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Every bit is set at construction; the constructor's invalidateAll narrows the value to 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public MainRecyclerItemCheckboxBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private MainRecyclerItemCheckboxBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // One observed local field, slot 0, in which setCheckBoxItem registers the item.
    super(bindingComponent, root, 1
        , (CheckBox) bindings[2]
        , (TextView) bindings[1]
        );
    this.listItemCheckbox.setTag(null);
    this.listItemTitle.setTag(null);
    // The root layout is kept here because the base class has no field for it.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Forces a first pass that unchecks the box and clears the title while no item is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 alone satisfies the 0x3 mask in executeBindings, so both views are rewritten.
        mDirtyFlags = 0x2L;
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
    // Ids other than checkBoxItem return false.
    if (ua.garsaza.tloader.BR.checkBoxItem == variableId) {
      setCheckBoxItem((ua.garsaza.tloader.ui.adapters.models.CheckableListItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setCheckBoxItem(@Nullable CheckableListItem CheckBoxItem) {
    // Switches the object observed in slot 0 to the new item, which may be null.
    updateRegistration(0, CheckBoxItem);
    this.mCheckBoxItem = CheckBoxItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(ua.garsaza.tloader.BR.checkBoxItem);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeCheckBoxItem((CheckableListItem) object, fieldId);
    }
    return false;
  }
  private boolean onChangeCheckBoxItem(CheckableListItem CheckBoxItem, int fieldId) {
    // Only _all is acted on; any other field id returns false and sets no bit.
    if (fieldId == ua.garsaza.tloader.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock lets a change that arrives mid-pass set bits for the
      // next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean checkBoxItemIsChecked = false;
    ua.garsaza.tloader.ui.adapters.models.CheckableListItem checkBoxItem = mCheckBoxItem;
    java.lang.String checkBoxItemGetTitle = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // Both values are read in one pass; a null item leaves them as false and null.
        if (checkBoxItem != null) {
          // read checkBoxItem.checked
          checkBoxItemIsChecked = checkBoxItem.isChecked();
          // read checkBoxItem.title
          checkBoxItemGetTitle = checkBoxItem.getTitle();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Example: an item with isChecked() true and the title "Audio" checks the box and shows that
      // text; after setCheckBoxItem(null) the box is unchecked and the text cleared.
      CompoundButtonBindingAdapter.setChecked(this.listItemCheckbox, checkBoxItemIsChecked);
      TextViewBindingAdapter.setText(this.listItemTitle, checkBoxItemGetTitle);
    }
  }
}
