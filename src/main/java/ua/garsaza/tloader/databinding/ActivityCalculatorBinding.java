/*
 * Ties the activity_calculator layout to one typed holder. Every inflate overload ends in
 * inflateInternal with that layout id, and every bind overload ends in the base bind with the same
 * id, so both paths yield this type. Overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent(), which is null unless a default was set.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

/**
 * Holder for activity_calculator. Its root is the container the calculator fragment goes into.
 */
public abstract class ActivityCalculatorBinding extends ViewDataBinding {
  /**
   * Final and assigned only in the constructor, so it refers to the same FrameLayout for the whole
   * life of the binding.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * _localFieldCount goes straight to the base class, which keeps that many observed-field slots;
   * this holder declares no bindable variable of its own.
   */
  protected ActivityCalculatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static ActivityCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, root only supplies layout parameters; when
    // attachToRoot is true the inflated views are added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // An explicit component here replaces the default one for this inflation only.
    return ViewDataBinding.<ActivityCalculatorBinding>inflateInternal(inflater, R.layout.activity_calculator, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the new root gets no parent layout parameters and stays detached
    // until someone adds it.
    return ViewDataBinding.<ActivityCalculatorBinding>inflateInternal(inflater, R.layout.activity_calculator, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_calculator, because the result is cast to
   * this type.
   */
  public static ActivityCalculatorBinding bind(@NonNull View view) {
    // Takes the same default component as the inflate overloads, so bound and inflated holders
    // behave alike.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCalculatorBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCalculatorBinding)bind(component, view, R.layout.activity_calculator);
  }
}
