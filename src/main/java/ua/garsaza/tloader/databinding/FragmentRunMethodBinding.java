/*
 * Gives typed access to fragment_run_method: a title, OK and cancel image buttons, and a ListView
 * of parameters. Inflation and binding both resolve through the fragment_run_method id, so either
 * path returns this type. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and every view field is final and assigned only in the
 * constructor.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

/**
 * Holder for fragment_run_method: a title with OK and cancel buttons above the parameter list.
 */
public abstract class FragmentRunMethodBinding extends ViewDataBinding {
  /**
   * Holds the parameter rows; its adapter is not set by this class.
   */
  @NonNull
  public final ListView scriptMethodListview;

  /**
   * Same type as the OK button, so only the constructor argument order keeps the two apart.
   */
  @NonNull
  public final ImageButton scriptRunMethodBtnCancel;

  @NonNull
  public final ImageButton scriptRunMethodBtnOk;

  @NonNull
  public final TextView scriptRunMethodTitle;

  /**
   * scriptRunMethodBtnCancel precedes scriptRunMethodBtnOk; both are ImageButton, so swapping them
   * compiles and silently exchanges OK and cancel.
   */
  protected FragmentRunMethodBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView scriptMethodListview, ImageButton scriptRunMethodBtnCancel,
      ImageButton scriptRunMethodBtnOk, TextView scriptRunMethodTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scriptMethodListview = scriptMethodListview;
    this.scriptRunMethodBtnCancel = scriptRunMethodBtnCancel;
    this.scriptRunMethodBtnOk = scriptRunMethodBtnOk;
    this.scriptRunMethodTitle = scriptRunMethodTitle;
  }

  @NonNull
  public static FragmentRunMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root with attachToRoot false lends only layout parameters; with true the views are added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRunMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the given component instead of the default for this inflation.
    return ViewDataBinding.<FragmentRunMethodBinding>inflateInternal(inflater, R.layout.fragment_run_method, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRunMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRunMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach flag leave the inflated root detached and without parent layout
    // parameters.
    return ViewDataBinding.<FragmentRunMethodBinding>inflateInternal(inflater, R.layout.fragment_run_method, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_run_method, because the result is cast to
   * this type.
   */
  public static FragmentRunMethodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRunMethodBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_run_method.
    return (FragmentRunMethodBinding)bind(component, view, R.layout.fragment_run_method);
  }
}
