/*
 * Supplies a fixed pair of pager pages, with page 0 for script run methods and page 1 for script
 * actions. Each page shows either a cached list fragment or a new detail fragment, chosen by
 * idMethod and idAction, which the caller sets. Detail fragments receive the title_item list, the
 * selected position and deviceID in their argument Bundle. getItemPosition returns POSITION_NONE,
 * so a data-set change notification makes the pager drop and re-request both pages. The ids,
 * position and title lists therefore have to be set before that notification.
 */
package ua.garsaza.tloader.ui.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.fragments.tiras.script.actions.ScriptActionContainsFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.actions.ScriptActionListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.methods.ScriptRunMethodFragment;
import ua.garsaza.tloader.ui.fragments.tiras.script.methods.ScriptRunMethodListFragment;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class ScriptPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Argument key under which detail fragments receive the selected position.
     */
    public static final String POSITION = "position";
    /**
     * 0 selects the action list, 1 selects the action detail, and any other value yields an empty
     * Fragment.
     */
    private int idAction;
    /**
     * Title items passed to the method fragments under "title_item". They are replaced by
     * setParcelablesMethod, or reset to a single run-method title when the list fragment is first
     * created.
     */
    private ArrayList<TitleItem> parcelablesMethods;
    private int idMethod;
    /**
     * One selected position, used by whichever page builds a detail fragment.
     */
    private int position;
    private ArrayList<TitleItem> parcelablesAction;
    private int deviceID;
    private FragmentManager fragmentManager;
    /**
     * Created once, on the first request with id 0, and then reused. Its argument Bundle is built
     * at that moment, so later deviceID changes don't reach it.
     */
    private ScriptActionListFragment listFragment;
    private ScriptRunMethodListFragment scriptRunMethodListFragment;

    /**
     * Leaves deviceID at 0 until setDeviceID is called.
     */
    public ScriptPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ScriptPagerAdapter(FragmentManager fm, int deviceID) {
        super(fm);
        this.deviceID = deviceID;
        this.fragmentManager = fm;
    }

    public void setIdAction(int idAction) {
        this.idAction = idAction;
    }

    public void setIdMethod(int idMethod) {
        this.idMethod = idMethod;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the method page and 1 is the action page; getCount limits the pager to
        // these two.
        switch (position) {

            case 0:
                return getRunMethodsFragments();
            case 1:
                return getActionScriptsFragments();
            default:
                return new Fragment();
        }
    }

    /**
     * Copies the elements into a new list, so later changes to the caller's list don't reach the
     * adapter.
     */
    public void setParcelablesAction(ArrayList<TitleItem> titleItemArrayList) {
        parcelablesAction = new ArrayList<>();
        parcelablesAction.addAll(titleItemArrayList);
    }

    public void setParcelablesMethod(ArrayList<TitleItem> titleItemArrayList) {
        parcelablesMethods = new ArrayList<>();
        parcelablesMethods.addAll(titleItemArrayList);
    }

    private Fragment getActionScriptsFragments() {

        switch (idAction) {
            case 0:
                // On first creation the action titles are reset to just the actions title, which
                // discards anything set earlier through setParcelablesAction.
                if (listFragment == null) {
                    parcelablesAction = new ArrayList<>();
                    TitleItem titleItem = new TitleItem(R.string.script_actions_title);
                    parcelablesAction.add(titleItem);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("title_item", parcelablesAction);
                    bundle.putInt("deviceID", deviceID);
                    listFragment = new ScriptActionListFragment();
                    listFragment.setArguments(bundle);
                }
                return listFragment;
            case 1:
                // A new detail fragment is built on every request, carrying the title list,
                // position and deviceID current at that moment.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("title_item", parcelablesAction);
                bundle.putInt(POSITION, position);
                bundle.putInt("deviceID", deviceID);
                ScriptActionContainsFragment containsFragment = new ScriptActionContainsFragment();
                containsFragment.setArguments(bundle);
                return containsFragment;
            default:
                return new Fragment();
        }
    }

    private Fragment getRunMethodsFragments() {

        switch (idMethod) {
            case 0:
                // Mirrors the action page: first creation resets the method titles to the single
                // run-method title and caches the fragment.
                if (scriptRunMethodListFragment == null) {
                    parcelablesMethods = new ArrayList<>();
                    TitleItem titleItem = new TitleItem(R.string.script_run_method);
                    parcelablesMethods.add(titleItem);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("title_item", parcelablesMethods);
                    bundle.putInt("deviceID", deviceID);

                    scriptRunMethodListFragment = new ScriptRunMethodListFragment();
                    scriptRunMethodListFragment.setArguments(bundle);
                }
                return scriptRunMethodListFragment;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putInt(POSITION, position);
                bundle.putParcelableArrayList("title_item", parcelablesMethods);
                bundle.putInt("deviceID", deviceID);
                ScriptRunMethodFragment methodFragment = new ScriptRunMethodFragment();
                methodFragment.setArguments(bundle);
                return methodFragment;
            default:
                return new Fragment();
        }
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every existing page as gone whenever the data set changes, so
        // getItem is called again with the current ids.
        return POSITION_NONE;
    }

}
