/*
 * Holds typed references to the six views of the main_recycler_item layout and to the
 * DefaultListItem shown in them, on top of ViewDataBinding. Every static inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.main_recycler_item, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The item setter is abstract, so the concrete subclass
 * decides how a new item becomes view updates, while getListItem reads back the shared mListItem
 * field that subclass writes.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;

public abstract class MainRecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout listItemContainer;

  @NonNull
  public final TextView listItemHint;

  @NonNull
  public final TextView listItemSubtitle;

  @NonNull
  public final TextView listItemTitle;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final LinearLayout parentContainer;

  /**
   * Null until the subclass setter stores an item; it is protected so that setter can write it,
   * and getListItem returns it unchanged.
   */
  @Bindable
  protected DefaultListItem mListItem;

  /**
   * The views arrive already found by the caller and are only stored here, so the order of the
   * arguments must match the order the subclass passes them in.
   */
  protected MainRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout listItemContainer, TextView listItemHint, TextView listItemSubtitle,
      TextView listItemTitle, ImageView menuIcon, LinearLayout parentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listItemContainer = listItemContainer;
    this.listItemHint = listItemHint;
    this.listItemSubtitle = listItemSubtitle;
    this.listItemTitle = listItemTitle;
    this.menuIcon = menuIcon;
    this.parentContainer = parentContainer;
  }

  public abstract void setListItem(@Nullable DefaultListItem listItem);

  @Nullable
  public DefaultListItem getListItem() {
    return mListItem;
  }

  @NonNull
  public static MainRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument form; root, when given,
    // supplies layout params for the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainRecyclerItemBinding>inflateInternal(inflater, R.layout.main_recycler_item, root, attachToRoot, component);
  }

  @NonNull
  public static MainRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned root view has no parent and must be
    // added by the caller.
    return ViewDataBinding.<MainRecyclerItemBinding>inflateInternal(inflater, R.layout.main_recycler_item, null, false, component);
  }

  public static MainRecyclerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainRecyclerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, so the cast only holds for a view
    // that comes from main_recycler_item.
    return (MainRecyclerItemBinding)bind(component, view, R.layout.main_recycler_item);
  }
}
