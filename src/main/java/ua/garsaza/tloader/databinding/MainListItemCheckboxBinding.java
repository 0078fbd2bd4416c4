/*
 * Binds the main_list_item_checkbox row layout without exposing any child view. Inflation uses
 * inflateInternal and binding uses the base bind, both with the main_list_item_checkbox id, so
 * either path returns this type. When no component is given, DataBindingUtil.getDefaultComponent()
 * fills it in.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

/**
 * Holder for main_list_item_checkbox. BasicListAdapter finds its views by id, so no view is
 * exposed here.
 */
public abstract class MainListItemCheckboxBinding extends ViewDataBinding {
  /**
   * Only the base values are forwarded, because no view field exists to assign.
   */
  protected MainListItemCheckboxBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static MainListItemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For list rows, passing the parent with attachToRoot false gives the row correct layout
    // parameters without adding it to the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainListItemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The given component is used in place of the default for this inflation only.
    return ViewDataBinding.<MainListItemCheckboxBinding>inflateInternal(inflater, R.layout.main_list_item_checkbox, root, attachToRoot, component);
  }

  @NonNull
  public static MainListItemCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainListItemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row gets no parent layout parameters, which can change how its size is
    // resolved.
    return ViewDataBinding.<MainListItemCheckboxBinding>inflateInternal(inflater, R.layout.main_list_item_checkbox, null, false, component);
  }

  /**
   * The view must be the root of an inflated main_list_item_checkbox, because the result is cast to
   * this type.
   */
  public static MainListItemCheckboxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainListItemCheckboxBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless the view was inflated from main_list_item_checkbox.
    return (MainListItemCheckboxBinding)bind(component, view, R.layout.main_list_item_checkbox);
  }
}
