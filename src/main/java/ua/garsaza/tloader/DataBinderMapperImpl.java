/*
 * Turns layout resource ids into Android data-binding objects for fifteen layouts, and answers the
 * reverse lookups the binding library asks for. getDataBinder first maps an R.layout id to a
 * private index from 1 to 15, then checks that the root view's tag is exactly the matching
 * "layout/<name>_0" string before building the binding class. getLayoutId goes the other way, from
 * tag string to R.layout id, and convertBrIdToString turns a BR number into its property name. The
 * two static lookups and the layout switch must list the same layouts and tags, or a layout will
 * bind in one direction and fail in the other.
 */
package ua.garsaza.tloader;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ua.garsaza.tloader.databinding.ActivityCalculatorBindingImpl;
import ua.garsaza.tloader.databinding.ActivityMenuBindingImpl;
import ua.garsaza.tloader.databinding.ActivitySplashBindingImpl;
import ua.garsaza.tloader.databinding.FragmentEventJournalBindingImpl;
import ua.garsaza.tloader.databinding.FragmentRecyclerListBindingImpl;
import ua.garsaza.tloader.databinding.FragmentRunMethodBindingImpl;
import ua.garsaza.tloader.databinding.FragmentScriptsTabMainBindingImpl;
import ua.garsaza.tloader.databinding.HeaderOkCancelBindingImpl;
import ua.garsaza.tloader.databinding.MainListItemCheckboxBindingImpl;
import ua.garsaza.tloader.databinding.MainRecyclerItemBindingImpl;
import ua.garsaza.tloader.databinding.MainRecyclerItemCheckboxBindingImpl;
import ua.garsaza.tloader.databinding.RadioListItemBindingImpl;
import ua.garsaza.tloader.databinding.RowJournalItemBindingImpl;
import ua.garsaza.tloader.databinding.RowRecycleItemBindingImpl;
import ua.garsaza.tloader.databinding.TirasKeyboardBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is left free
   * to mean a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYCALCULATOR = 1;

  private static final int LAYOUT_ACTIVITYMENU = 2;

  private static final int LAYOUT_ACTIVITYSPLASH = 3;

  private static final int LAYOUT_FRAGMENTEVENTJOURNAL = 4;

  private static final int LAYOUT_FRAGMENTRECYCLERLIST = 5;

  private static final int LAYOUT_FRAGMENTRUNMETHOD = 6;

  private static final int LAYOUT_FRAGMENTSCRIPTSTABMAIN = 7;

  private static final int LAYOUT_HEADEROKCANCEL = 8;

  private static final int LAYOUT_MAINLISTITEMCHECKBOX = 9;

  private static final int LAYOUT_MAINRECYCLERITEM = 10;

  private static final int LAYOUT_MAINRECYCLERITEMCHECKBOX = 11;

  private static final int LAYOUT_RADIOLISTITEM = 12;

  private static final int LAYOUT_ROWJOURNALITEM = 13;

  private static final int LAYOUT_ROWRECYCLEITEM = 14;

  private static final int LAYOUT_TIRASKEYBOARD = 15;

  /**
   * Keys are R.layout ids and values are the LAYOUT_* indexes. The capacity of 15 matches the
   * fifteen puts in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_calculator, LAYOUT_ACTIVITYCALCULATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_menu, LAYOUT_ACTIVITYMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_journal, LAYOUT_FRAGMENTEVENTJOURNAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler_list, LAYOUT_FRAGMENTRECYCLERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_run_method, LAYOUT_FRAGMENTRUNMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scripts_tab_main, LAYOUT_FRAGMENTSCRIPTSTABMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_ok_cancel, LAYOUT_HEADEROKCANCEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_list_item_checkbox, LAYOUT_MAINLISTITEMCHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_recycler_item, LAYOUT_MAINRECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_recycler_item_checkbox, LAYOUT_MAINRECYCLERITEMCHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.radio_list_item, LAYOUT_RADIOLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_journal_item, LAYOUT_ROWJOURNALITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_recycle_item, LAYOUT_ROWRECYCLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tiras_keyboard, LAYOUT_TIRASKEYBOARD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_menu gives 2 and takes the activity_menu case. An id not in
    // the table gives 0, skips the switch and ends at return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag is rejected with a RuntimeException before any case runs. The tag names the
      // layout the view was inflated from, and each case needs it to confirm the match.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case needs an exact string match with its own tag. A non-null tag that differs throws
      // instead of falling through to the null return.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCALCULATOR: {
          if ("layout/activity_calculator_0".equals(tag)) {
            return new ActivityCalculatorBindingImpl(component, view);
          }
          // Reached when the layout id is known but the tag is wrong, for example
          // R.layout.activity_calculator passed with a view tagged "layout/activity_menu_0".
          throw new IllegalArgumentException("The tag for activity_calculator is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMENU: {
          if ("layout/activity_menu_0".equals(tag)) {
            return new ActivityMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTJOURNAL: {
          if ("layout/fragment_event_journal_0".equals(tag)) {
            return new FragmentEventJournalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_journal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLERLIST: {
          if ("layout/fragment_recycler_list_0".equals(tag)) {
            return new FragmentRecyclerListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRUNMETHOD: {
          if ("layout/fragment_run_method_0".equals(tag)) {
            return new FragmentRunMethodBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_run_method is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCRIPTSTABMAIN: {
          if ("layout/fragment_scripts_tab_main_0".equals(tag)) {
            return new FragmentScriptsTabMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scripts_tab_main is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADEROKCANCEL: {
          if ("layout/header_ok_cancel_0".equals(tag)) {
            return new HeaderOkCancelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_ok_cancel is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINLISTITEMCHECKBOX: {
          if ("layout/main_list_item_checkbox_0".equals(tag)) {
            return new MainListItemCheckboxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_list_item_checkbox is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINRECYCLERITEM: {
          if ("layout/main_recycler_item_0".equals(tag)) {
            return new MainRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINRECYCLERITEMCHECKBOX: {
          if ("layout/main_recycler_item_checkbox_0".equals(tag)) {
            return new MainRecyclerItemCheckboxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_recycler_item_checkbox is invalid. Received: " + tag);
        }
        case  LAYOUT_RADIOLISTITEM: {
          if ("layout/radio_list_item_0".equals(tag)) {
            return new RadioListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for radio_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWJOURNALITEM: {
          if ("layout/row_journal_item_0".equals(tag)) {
            return new RowJournalItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_journal_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWRECYCLEITEM: {
          if ("layout/row_recycle_item_0".equals(tag)) {
            return new RowRecycleItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_recycle_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TIRASKEYBOARD: {
          if ("layout/tiras_keyboard_0".equals(tag)) {
            return new TirasKeyboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tiras_keyboard is invalid. Received: " + tag);
        }
      }
    }
    // Only layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP get here, which tells the caller this
    // mapper has no binding for that layout.
    return null;
  }

  /**
   * This variant is for layouts with several root views. No layout here is handled that way, so
   * the switch has no cases, and every path that doesn't throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard comes before views[0] is read, so a null or empty array returns null instead of
    // throwing an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as a tag that isn't known.
    if (tag == null) {
      return 0;
    }
    // InnerLayoutIdLookup is a nested static class, so its table is built on first use here. For
    // example, "layout/radio_list_item_0" maps to R.layout.radio_list_item.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check is needed because auto-unboxing a missing entry would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 9, so callers get null for unknown BR
    // ids.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependency added below. This list of other mappers is what lets
    // the binding library use the base adapters mapper as well.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps each BR constant's number to its field name. It must change along with BR, or
   * convertBrIdToString will return wrong or missing names.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "checkBoxItem");
      sKeys.put(2, "date");
      sKeys.put(3, "description");
      sKeys.put(4, "id");
      sKeys.put(5, "listItem");
      sKeys.put(6, "other");
      sKeys.put(7, "rowListItem");
      sKeys.put(8, "subtitle");
      sKeys.put(9, "title");
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder. Each key must be the exact string compared
   * there.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_calculator_0", ua.garsaza.tloader.R.layout.activity_calculator);
      sKeys.put("layout/activity_menu_0", ua.garsaza.tloader.R.layout.activity_menu);
      sKeys.put("layout/activity_splash_0", ua.garsaza.tloader.R.layout.activity_splash);
      sKeys.put("layout/fragment_event_journal_0", ua.garsaza.tloader.R.layout.fragment_event_journal);
      sKeys.put("layout/fragment_recycler_list_0", ua.garsaza.tloader.R.layout.fragment_recycler_list);
      sKeys.put("layout/fragment_run_method_0", ua.garsaza.tloader.R.layout.fragment_run_method);
      sKeys.put("layout/fragment_scripts_tab_main_0", ua.garsaza.tloader.R.layout.fragment_scripts_tab_main);
      sKeys.put("layout/header_ok_cancel_0", ua.garsaza.tloader.R.layout.header_ok_cancel);
      sKeys.put("layout/main_list_item_checkbox_0", ua.garsaza.tloader.R.layout.main_list_item_checkbox);
      sKeys.put("layout/main_recycler_item_0", ua.garsaza.tloader.R.layout.main_recycler_item);
      sKeys.put("layout/main_recycler_item_checkbox_0", ua.garsaza.tloader.R.layout.main_recycler_item_checkbox);
      sKeys.put("layout/radio_list_item_0", ua.garsaza.tloader.R.layout.radio_list_item);
      sKeys.put("layout/row_journal_item_0", ua.garsaza.tloader.R.layout.row_journal_item);
      sKeys.put("layout/row_recycle_item_0", ua.garsaza.tloader.R.layout.row_recycle_item);
      sKeys.put("layout/tiras_keyboard_0", ua.garsaza.tloader.R.layout.tiras_keyboard);
    }
  }
}
