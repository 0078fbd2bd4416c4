/*
 * Exposes the views of fragment_event_journal as typed final fields. The header is a nested
 * HeaderOkCancelBinding, so its title and buttons are reached through headerBar rather than
 * directly. Inflation runs through inflateInternal and binding through the base bind, both with
 * the fragment_event_journal id, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

/**
 * Holder for fragment_event_journal: the header bar, the empty state with its read action and
 * the journal list with its read-again button.
 */
public abstract class FragmentEventJournalBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonReadAgain;

  @NonNull
  public final LinearLayout emptyView;

  /**
   * A binding, not a view: code reaches the shared title and buttons as
   * headerBar.listviewMainTitle, headerBar.mainBtnOk and headerBar.mainBtnCancel.
   */
  @NonNull
  public final HeaderOkCancelBinding headerBar;

  @NonNull
  public final ListView journalListView;

  @NonNull
  public final LinearLayout logLayout;

  @NonNull
  public final TextView textRead;

  /**
   * emptyView and logLayout are both LinearLayout, so swapping those arguments compiles and
   * silently exchanges the two fields; the argument order must match the field order.
   */
  protected FragmentEventJournalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonReadAgain, LinearLayout emptyView, HeaderOkCancelBinding headerBar,
      ListView journalListView, LinearLayout logLayout, TextView textRead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonReadAgain = buttonReadAgain;
    this.emptyView = emptyView;
    this.headerBar = headerBar;
    this.journalListView = journalListView;
    this.logLayout = logLayout;
    this.textRead = textRead;
  }

  @NonNull
  public static FragmentEventJournalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root with attachToRoot false supplies only layout parameters; with true the views join root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEventJournalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit component replaces the default one for this inflation only.
    return ViewDataBinding.<FragmentEventJournalBinding>inflateInternal(inflater, R.layout.fragment_event_journal, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEventJournalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component on to the parentless overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEventJournalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach flag give a detached root with no parent layout parameters.
    return ViewDataBinding.<FragmentEventJournalBinding>inflateInternal(inflater, R.layout.fragment_event_journal, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_event_journal, because the result is cast to
   * this type.
   */
  public static FragmentEventJournalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEventJournalBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless the view was inflated from fragment_event_journal.
    return (FragmentEventJournalBinding)bind(component, view, R.layout.fragment_event_journal);
  }
}
