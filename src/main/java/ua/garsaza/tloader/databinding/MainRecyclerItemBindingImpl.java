/*
 * Copies the title, subtitle and hint visibility of a DefaultListItem into the row's views.
 * Setting an item, or a change notification from the item, sets bits in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the lock and rewrites only the
 * views whose bits are set. Bit 0x1 marks a new item or a whole-object change, 0x2 a title change
 * and 0x4 a subtitle change. invalidateAll sets 0x8, which forces every view to be rewritten.
 */
package ua.garsaza.tloader.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;

public class MainRecyclerItemBindingImpl extends MainRecyclerItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps the menu icon and the inner container by their ids to slots 4 and 5 of the array that
    // mapBindings fills, which the private constructor then casts.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.menu_icon, 4);
    sViewsWithIds.put(R.id.list_item_container, 5);
  }

  /**
   * Starts with every bit set so the binding counts as pending before the constructor's
   * invalidateAll narrows the value to 0x8.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public MainRecyclerItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots: 0 is the parent container, 1 the title, 2 the subtitle, 3 the hint, and 4 and 5
    // are the id-mapped views above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private MainRecyclerItemBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The 1 is the number of observed local fields; slot 0 is the list item that setListItem
    // registers.
    super(bindingComponent, root, 1
        , (LinearLayout) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        , (ImageView) bindings[4]
        , (LinearLayout) bindings[0]
        );
    this.listItemHint.setTag(null);
    this.listItemSubtitle.setTag(null);
    this.listItemTitle.setTag(null);
    this.parentContainer.setTag(null);
    setRootTag(root);
    // Runs last, so the first executeBindings fills every view even if no item is ever set: both
    // texts become null and the hint is GONE.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. 0x8 alone passes every mask executeBindings uses (0x9, 0xb,
        // 0xd), so all three views are rewritten.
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
    // Any id other than listItem is reported as not set.
    if (ua.garsaza.tloader.BR.listItem == variableId) {
      setListItem((DefaultListItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setListItem(@Nullable DefaultListItem ListItem) {
    // Moves observation from the previous item to this one in slot 0, so the new item's
    // notifications reach onFieldChange with localFieldId 0.
    updateRegistration(0, ListItem);
    this.mListItem = ListItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(ua.garsaza.tloader.BR.listItem);
    // requestRebind schedules executeBindings instead of running it here, so several setter calls
    // before the next frame lead to one pass.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeListItem((DefaultListItem) object, fieldId);
    }
    return false;
  }
  private boolean onChangeListItem(DefaultListItem ListItem, int fieldId) {
    // Returning true reports the change as handled and requests a rebind; any field id other than
    // _all, title or subtitle returns false and sets no bit.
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
    synchronized(this) {
      // The flags are copied and cleared under the lock, so a change that arrives while the views
      // are being written sets fresh bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String subtitleGet = null;
    java.lang.String listItemGetTitle = null;
    int hintVisibility = 0;
    ua.garsaza.tloader.ui.adapters.models.DefaultListItem listItem = mListItem;
    java.lang.String hintGet = null;

    if ((dirtyFlags & 0xfL) != 0) {


      // 0x9 means a new item or invalidateAll; only in those cases is the hint read again and its
      // visibility recomputed.
      if ((dirtyFlags & 0x9L) != 0) {

        if (listItem != null) {
          // read listItem.hint
          hintGet = listItem.getHint();
        }


        // read listItem.hint == null
        boolean hintGetNull = (hintGet) == (null);
        if((dirtyFlags & 0x9L) != 0) {
          if(hintGetNull) {
            dirtyFlags |= 0x20L;
          }
          else {
            dirtyFlags |= 0x10L;
          }
        }


        // read listItem.hint == null ? View.GONE : View.VISIBLE
        hintVisibility = ((hintGetNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
      }
    }
    // 0xd means a new item, a subtitle change or invalidateAll; with a null item subtitleGet stays
    // null and the subtitle text is cleared.
    if ((dirtyFlags & 0xdL) != 0) {



        if (listItem != null) {
          // read listItem.subtitle
          subtitleGet = listItem.getSubtitle();
        }
    }
    // 0xb does the same for the title, so a title change alone (0x2) rewrites only the title view.
    if ((dirtyFlags & 0xbL) != 0) {



        if (listItem != null) {
          // read listItem.title
          listItemGetTitle = listItem.getTitle();
        }
    }
    // Each write uses the same mask as its read, so a view is only touched when its value was
    // recomputed in this pass.
    if ((dirtyFlags & 0x9L) != 0) {

      this.listItemHint.setVisibility(hintVisibility);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      TextViewBindingAdapter.setText(this.listItemSubtitle, subtitleGet);
    }
    if ((dirtyFlags & 0xbL) != 0) {

      TextViewBindingAdapter.setText(this.listItemTitle, listItemGetTitle);
    }
  }
}
