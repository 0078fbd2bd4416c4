/*
 * Gives typed access to the checkbox and title of main_recycler_item_checkbox, along with the
 * CheckableListItem shown in them. All inflate and bind overloads go through ViewDataBinding with
 * R.layout.main_recycler_item_checkbox, and the shorter overloads supply
 * DataBindingUtil.getDefaultComponent(). Setting the item is left abstract for the concrete
 * subclass, which writes mCheckBoxItem; getCheckBoxItem reads it back.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.adapters.models.CheckableListItem;

public abstract class MainRecyclerItemCheckboxBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox listItemCheckbox;

  @NonNull
  public final TextView listItemTitle;

  /**
   * Null until the subclass setter stores an item; it is protected so that setter can write it.
   */
  @Bindable
  protected CheckableListItem mCheckBoxItem;

  /**
   * Only stores the two views it is given; finding them in the layout is the caller's work.
   */
  protected MainRecyclerItemCheckboxBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox listItemCheckbox, TextView listItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listItemCheckbox = listItemCheckbox;
    this.listItemTitle = listItemTitle;
  }

  public abstract void setCheckBoxItem(@Nullable CheckableListItem checkBoxItem);

  @Nullable
  public CheckableListItem getCheckBoxItem() {
    return mCheckBoxItem;
  }

  @NonNull
  public static MainRecyclerItemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainRecyclerItemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainRecyclerItemCheckboxBinding>inflateInternal(inflater, R.layout.main_recycler_item_checkbox, root, attachToRoot, component);
  }

  @NonNull
  public static MainRecyclerItemCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainRecyclerItemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned root view has no parent and must be
    // added by the caller.
    return ViewDataBinding.<MainRecyclerItemCheckboxBinding>inflateInternal(inflater, R.layout.main_recycler_item_checkbox, null, false, component);
  }

  public static MainRecyclerItemCheckboxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainRecyclerItemCheckboxBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast to this type only holds for a view inflated from main_recycler_item_checkbox.
    return (MainRecyclerItemCheckboxBinding)bind(component, view, R.layout.main_recycler_item_checkbox);
  }
}
