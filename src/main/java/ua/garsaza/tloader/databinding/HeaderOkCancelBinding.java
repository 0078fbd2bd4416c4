/*
 * Types the three views of header_ok_cancel. The same holder appears as the headerBar field of
 * FragmentEventJournalBinding and the header field of FragmentRecyclerListBinding, so a change to
 * its fields reaches both screens. It can also be inflated or bound by itself through the
 * header_ok_cancel id, with DataBindingUtil.getDefaultComponent() used when no component is given.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

/**
 * Holder for header_ok_cancel: the screen title and its OK and cancel buttons, which start
 * hidden.
 */
public abstract class HeaderOkCancelBinding extends ViewDataBinding {
  /**
   * The title text, shared by each screen that includes this header.
   */
  @NonNull
  public final TextView listviewMainTitle;

  @NonNull
  public final ImageButton mainBtnCancel;

  @NonNull
  public final ImageButton mainBtnOk;

  /**
   * mainBtnCancel precedes mainBtnOk, and both are ImageButton, so swapping those arguments would
   * compile and silently exchange the buttons.
   */
  protected HeaderOkCancelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView listviewMainTitle, ImageButton mainBtnCancel, ImageButton mainBtnOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listviewMainTitle = listviewMainTitle;
    this.mainBtnCancel = mainBtnCancel;
    this.mainBtnOk = mainBtnOk;
  }

  @NonNull
  public static HeaderOkCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root with attachToRoot false lends only layout parameters; with true the views join root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeaderOkCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The given component replaces the default for this inflation only.
    return ViewDataBinding.<HeaderOkCancelBinding>inflateInternal(inflater, R.layout.header_ok_cancel, root, attachToRoot, component);
  }

  @NonNull
  public static HeaderOkCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeaderOkCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated header is detached and has no parent layout parameters.
    return ViewDataBinding.<HeaderOkCancelBinding>inflateInternal(inflater, R.layout.header_ok_cancel, null, false, component);
  }

  /**
   * The view must be the root of an inflated header_ok_cancel, because the result is cast to this
   * type.
   */
  public static HeaderOkCancelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderOkCancelBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from header_ok_cancel.
    return (HeaderOkCancelBinding)bind(component, view, R.layout.header_ok_cancel);
  }
}
