/*
 * Declares the typed holder for row_recycle_item, whose two views are driven by one observable
 * RowListItem. RowRecycleItemBindingImpl supplies setRowListItem: it observes the item, records
 * which of title and subtitle changed, and on rebind writes the title to descriptionText and the
 * subtitle to codeEdit. Inflation and binding resolve through the row_recycle_item id, using
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.adapters.models.RowListItem;

/**
 * Holder for row_recycle_item. The title and the editable code are both filled from one
 * RowListItem.
 */
public abstract class RowRecycleItemBinding extends ViewDataBinding {
  /**
   * Receives the item's subtitle on each rebind.
   */
  @NonNull
  public final EditText codeEdit;

  /**
   * Receives the item's title on each rebind.
   */
  @NonNull
  public final TextView descriptionText;

  /**
   * Written only by setRowListItem; until that runs, it is null and both views get null text.
   */
  @Bindable
  protected RowListItem mRowListItem;

  /**
   * RowRecycleItemBindingImpl passes 1 as _localFieldCount for the single observed item, with
   * codeEdit taken from bindings[2] and descriptionText from bindings[1].
   */
  protected RowRecycleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText codeEdit, TextView descriptionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.codeEdit = codeEdit;
    this.descriptionText = descriptionText;
  }

  /**
   * In RowRecycleItemBindingImpl this re-registers the observer on the new item, marks it dirty
   * and requests a rebind, so the views update on the next frame rather than at once.
   */
  public abstract void setRowListItem(@Nullable RowListItem rowListItem);

  @Nullable
  public RowListItem getRowListItem() {
    // Returns the item from the last setRowListItem call, which may be null.
    return mRowListItem;
  }

  @NonNull
  public static RowRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root with attachToRoot false only lends layout parameters, which suits RecyclerView holders.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowRecycleItemBinding>inflateInternal(inflater, R.layout.row_recycle_item, root, attachToRoot, component);
  }

  @NonNull
  public static RowRecycleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, leaving the row detached and without parent layout parameters.
    return ViewDataBinding.<RowRecycleItemBinding>inflateInternal(inflater, R.layout.row_recycle_item, null, false, component);
  }

  /**
   * The view must be the root of an inflated row_recycle_item, because the result is cast to this
   * type.
   */
  public static RowRecycleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowRecycleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from row_recycle_item.
    return (RowRecycleItemBinding)bind(component, view, R.layout.row_recycle_item);
  }
}
