/*
 * Gives typed access to the single RadioButton of radio_list_item; no data variable is declared
 * for it. Each inflate and bind overload reaches ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.radio_list_item, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

public abstract class RadioListItemBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton radioButton;

  /**
   * Stores the button the subclass hands over and keeps no other state.
   */
  protected RadioListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton radioButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButton = radioButton;
  }

  @NonNull
  public static RadioListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RadioListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when given, supplies layout params for the inflated view, and attachToRoot decides
    // whether the view is also added to it.
    return ViewDataBinding.<RadioListItemBinding>inflateInternal(inflater, R.layout.radio_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static RadioListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RadioListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned view has no parent yet.
    return ViewDataBinding.<RadioListItemBinding>inflateInternal(inflater, R.layout.radio_list_item, null, false, component);
  }

  public static RadioListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RadioListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type only holds for a view inflated from radio_list_item.
    return (RadioListItemBinding)bind(component, view, R.layout.radio_list_item);
  }
}
