/*
 * Gives typed access to the two image views in activity_splash. Each inflate overload resolves to
 * inflateInternal with the activity_splash id, and each bind overload to the base bind with that
 * id. The overloads that lack a component supply DataBindingUtil.getDefaultComponent(), and both
 * image fields are set once in the constructor.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

/**
 * Holder for activity_splash, exposing the two wheel images that the splash animates.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
  /**
   * The coloured wheel image, fixed at construction.
   */
  @NonNull
  public final ImageView splashWheel;

  /**
   * The grey wheel image, fixed at construction alongside splashWheel.
   */
  @NonNull
  public final ImageView splashWheelGrey;

  /**
   * Both image parameters are ImageView, so passing them in the wrong order would compile and
   * silently swap the two wheels.
   */
  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView splashWheel, ImageView splashWheelGrey) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashWheel = splashWheel;
    this.splashWheelGrey = splashWheelGrey;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root with attachToRoot false only lends layout parameters; with true the inflated views are
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the given component instead of the default for this inflation.
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view has no parent layout parameters until it is
    // attached.
    return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_splash, because the result is cast to this
   * type.
   */
  public static ActivitySplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding for this layout id; the cast fails if the view is not an
    // activity_splash root.
    return (ActivitySplashBinding)bind(component, view, R.layout.activity_splash);
  }
}
