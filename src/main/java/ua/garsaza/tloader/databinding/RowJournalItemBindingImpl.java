/*
 * Fills the date, description and other text views of a journal row from a JournalListItem. Bit
 * 0x1 marks a new item or a whole-object change, 0x2 a date change, 0x4 a description change, 0x8
 * an "other" change, and 0x10 is what invalidateAll sets. executeBindings takes and clears the
 * bits under the lock, calls only the getters whose mask matched, and then writes the same views.
 * A change to one property therefore rewrites just that one view.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import ua.garsaza.tloader.ui.adapters.models.JournalListItem;

public class RowJournalItemBindingImpl extends RowJournalItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public RowJournalItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: 0 is the root LinearLayout, 1 the date, 2 the description and 3 the "other"
    // text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private RowJournalItemBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // One observed local field, slot 0, in which setRowListItem registers the item.
    super(bindingComponent, root, 1
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        );
    this.descriptionText.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.other.setTag(null);
    this.textDate.setTag(null);
    setRootTag(root);
    // Forces a first pass, so all three texts are cleared while no item is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 passes every mask in executeBindings (0x13, 0x15, 0x19 and 0x1f), so all three
        // texts are rewritten.
        mDirtyFlags = 0x10L;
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
    // Ids other than rowListItem return false.
    if (ua.garsaza.tloader.BR.rowListItem == variableId) {
      setRowListItem((ua.garsaza.tloader.ui.adapters.models.JournalListItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setRowListItem(@Nullable JournalListItem RowListItem) {
    // Moves observation to the new item in slot 0, so its notifications reach onFieldChange with
    // localFieldId 0.
    updateRegistration(0, RowListItem);
    this.mRowListItem = RowListItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(ua.garsaza.tloader.BR.rowListItem);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeRowListItem((JournalListItem) object, fieldId);
    }
    return false;
  }
  private boolean onChangeRowListItem(JournalListItem RowListItem, int fieldId) {
    // Each known field id sets its own bit and returns true to request a rebind; unknown ids
    // return false and set nothing.
    if (fieldId == ua.garsaza.tloader.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // date changed
    else if (fieldId == ua.garsaza.tloader.BR.date) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    // description changed
    else if (fieldId == ua.garsaza.tloader.BR.description) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    // other changed
    else if (fieldId == ua.garsaza.tloader.BR.other) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock keeps a change that arrives mid-pass for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String rowListItemGetDescription = null;
    java.lang.String rowListItemGetDate = null;
    java.lang.String rowListItemGetOther = null;
    ua.garsaza.tloader.ui.adapters.models.JournalListItem rowListItem = mRowListItem;

    // 0x1f is the union of all five bits, so this block runs whenever anything is dirty.
    if ((dirtyFlags & 0x1fL) != 0) {


        // 0x15 means a new item, a description change or invalidateAll. Example: a description
        // change alone (0x4) passes 0x15 but not 0x13 or 0x19, so only getDescription is called
        // and only descriptionText is rewritten.
        if ((dirtyFlags & 0x15L) != 0 && rowListItem != null) {
          // read rowListItem.description
          rowListItemGetDescription = rowListItem.getDescription();
        }



        // 0x13 means a new item, a date change or invalidateAll.
        if ((dirtyFlags & 0x13L) != 0 && rowListItem != null) {
          // read rowListItem.date
          rowListItemGetDate = rowListItem.getDate();
        }



        // 0x19 means a new item, an "other" change or invalidateAll; a null item leaves every
        // string null, which clears the views selected.
        if ((dirtyFlags & 0x19L) != 0 && rowListItem != null) {
          // read rowListItem.other
          rowListItemGetOther = rowListItem.getOther();
        }
    }
    // Writes use the same masks as the reads, so a view is set only when its string was read in
    // this pass.
    if ((dirtyFlags & 0x15L) != 0) {

      TextViewBindingAdapter.setText(this.descriptionText, rowListItemGetDescription);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      TextViewBindingAdapter.setText(this.other, rowListItemGetOther);
    }
    if ((dirtyFlags & 0x13L) != 0) {

      TextViewBindingAdapter.setText(this.textDate, rowListItemGetDate);
    }
  }
}
