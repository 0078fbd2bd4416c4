package ua.garsaza.tloader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ua.garsaza.tloader.ui.adapters.models.RowListItem;

public class RowRecycleItemBindingImpl extends RowRecycleItemBinding {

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

  public RowRecycleItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private RowRecycleItemBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (EditText) bindings[2]
        , (TextView) bindings[1]
        );
    this.codeEdit.setTag(null);
    this.descriptionText.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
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
      setRowListItem((RowListItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setRowListItem(@Nullable RowListItem RowListItem) {
    // This moves the observer to the new item, so title and subtitle changes reach onFieldChange.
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
        return onChangeRowListItem((RowListItem) object, fieldId);
    }
    return false;
  }
  private boolean onChangeRowListItem(RowListItem RowListItem, int fieldId) {
    // Field id 0 sets 0x1, which every read mask includes, so both views are rebound.
    if (fieldId == ua.garsaza.tloader.BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // title changed
    else if (fieldId == ua.garsaza.tloader.BR.title) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    // subtitle changed
    else if (fieldId == ua.garsaza.tloader.BR.subtitle) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copy and clear under the lock, so changes made during binding schedule a new pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String rowListItemGetTitle = null;
    java.lang.String rowListItemGetSubtitle = null;
    ua.garsaza.tloader.ui.adapters.models.RowListItem rowListItem = mRowListItem;

    // Each mask is the item bit plus the everything bit plus one field bit: title uses 0xb and
    // subtitle 0xd. An edit typed into code_edit comes back as a subtitle change, and setText
    // leaves the field alone when the text is already the same.
    if ((dirtyFlags & 0xfL) != 0) {


        if ((dirtyFlags & 0xbL) != 0 && rowListItem != null) {
          // read rowListItem.title
          rowListItemGetTitle = rowListItem.getTitle();
        }



        if ((dirtyFlags & 0xdL) != 0 && rowListItem != null) {
          // read rowListItem.subtitle
          rowListItemGetSubtitle = rowListItem.getSubtitle();
        }
    }
    if ((dirtyFlags & 0xdL) != 0) {

      TextViewBindingAdapter.setText(this.codeEdit, rowListItemGetSubtitle);
    }
    if ((dirtyFlags & 0xbL) != 0) {

      TextViewBindingAdapter.setText(this.descriptionText, rowListItemGetTitle);
    }
  }
}
