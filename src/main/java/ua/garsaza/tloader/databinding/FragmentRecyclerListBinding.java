/*
 * Types the views of fragment_recycler_list for code that fills a RecyclerView under a shared
 * header. The header is a nested HeaderOkCancelBinding, so its title and buttons come through
 * header. Every inflate overload reaches inflateInternal and every bind overload the base bind
 * with the fragment_recycler_list id, and the overloads that take no component use
 * DataBindingUtil.getDefaultComponent().
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ua.garsaza.tloader.R;

/**
 * Holder for fragment_recycler_list: the header bar, the recycler and the text shown when the
 * list is empty.
 */
public abstract class FragmentRecyclerListBinding extends ViewDataBinding {
  @NonNull
  public final TextView empty;

  /**
   * A nested binding, so the title and buttons are reached as header.listviewMainTitle,
   * header.mainBtnOk and header.mainBtnCancel.
   */
  @NonNull
  public final HeaderOkCancelBinding header;

  /**
   * Set once here; its adapter and layout manager are not set by this class.
   */
  @NonNull
  public final RecyclerView recycler;

  /**
   * The three parameters have different types, so a wrong argument order fails to compile instead
   * of swapping fields.
   */
  protected FragmentRecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView empty, HeaderOkCancelBinding header, RecyclerView recycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.empty = empty;
    this.header = header;
    this.recycler = recycler;
  }

  @NonNull
  public static FragmentRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root contributes only layout parameters; with true, the views are
    // attached to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This component is used in place of the default one for this call only.
    return ViewDataBinding.<FragmentRecyclerListBinding>inflateInternal(inflater, R.layout.fragment_recycler_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root stays detached and gets no parent layout parameters.
    return ViewDataBinding.<FragmentRecyclerListBinding>inflateInternal(inflater, R.layout.fragment_recycler_list, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_recycler_list, because the result is cast to
   * this type.
   */
  public static FragmentRecyclerListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecyclerListBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding for this layout id; a view from any other layout makes
    // the cast fail.
    return (FragmentRecyclerListBinding)bind(component, view, R.layout.fragment_recycler_list);
  }
}
