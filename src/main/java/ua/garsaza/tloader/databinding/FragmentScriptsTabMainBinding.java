/*
 * Exposes the tab strip and pager of fragment_scripts_tab_main as typed fields. TabLayout comes
 * from the Material Components library and ViewPager from AndroidX, and neither is configured
 * here. Every inflate overload lands in inflateInternal and every bind overload in the base bind
 * with the fragment_scripts_tab_main id, and the overloads without a component supply
 * DataBindingUtil.getDefaultComponent().
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import ua.garsaza.tloader.R;

/**
 * Holder for fragment_scripts_tab_main: the tab strip and the pager it drives.
 */
public abstract class FragmentScriptsTabMainBinding extends ViewDataBinding {
  /**
   * Final; its adapter must be set by the caller before it shows any page.
   */
  @NonNull
  public final ViewPager scriptsPager;

  /**
   * Final; this class does not connect the tabs to scriptsPager.
   */
  @NonNull
  public final TabLayout tabHost;

  /**
   * The pager comes before the tab layout here; their types differ, so a wrong order fails to
   * compile.
   */
  protected FragmentScriptsTabMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ViewPager scriptsPager, TabLayout tabHost) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scriptsPager = scriptsPager;
    this.tabHost = tabHost;
  }

  @NonNull
  public static FragmentScriptsTabMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only shapes the layout parameters; with true the views are
    // attached to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScriptsTabMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit component applies to this inflation only.
    return ViewDataBinding.<FragmentScriptsTabMainBinding>inflateInternal(inflater, R.layout.fragment_scripts_tab_main, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScriptsTabMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScriptsTabMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent view, so the result is detached and has no parent layout parameters.
    return ViewDataBinding.<FragmentScriptsTabMainBinding>inflateInternal(inflater, R.layout.fragment_scripts_tab_main, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_scripts_tab_main, because the result is cast
   * to this type.
   */
  public static FragmentScriptsTabMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentScriptsTabMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails the cast unless the view came from fragment_scripts_tab_main.
    return (FragmentScriptsTabMainBinding)bind(component, view, R.layout.fragment_scripts_tab_main);
  }
}
