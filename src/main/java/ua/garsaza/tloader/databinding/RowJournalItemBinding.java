/*
 * Holds typed references to the date, description and other text views of row_journal_item, along
 * with the JournalListItem shown in them. Every inflate and bind overload resolves through
 * ViewDataBinding with R.layout.row_journal_item, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). Setting the row item is abstract and left to the concrete
 * subclass, which writes mRowListItem; getRowListItem returns it.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.adapters.models.JournalListItem;

public abstract class RowJournalItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView other;

  @NonNull
  public final TextView textDate;

  /**
   * Null until the subclass setter stores an item; it is protected so that setter can write it.
   */
  @Bindable
  protected JournalListItem mRowListItem;

  /**
   * The three text views arrive already found and are only stored, in the order the subclass
   * passes them.
   */
  protected RowJournalItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView descriptionText, TextView other, TextView textDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionText = descriptionText;
    this.other = other;
    this.textDate = textDate;
  }

  public abstract void setRowListItem(@Nullable JournalListItem rowListItem);

  @Nullable
  public JournalListItem getRowListItem() {
    return mRowListItem;
  }

  @NonNull
  public static RowJournalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowJournalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowJournalItemBinding>inflateInternal(inflater, R.layout.row_journal_item, root, attachToRoot, component);
  }

  @NonNull
  public static RowJournalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowJournalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned root view has no parent and must be
    // added by the caller.
    return ViewDataBinding.<RowJournalItemBinding>inflateInternal(inflater, R.layout.row_journal_item, null, false, component);
  }

  public static RowJournalItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowJournalItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type only holds for a view inflated from row_journal_item.
    return (RowJournalItemBinding)bind(component, view, R.layout.row_journal_item);
  }
}
