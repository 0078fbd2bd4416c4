/*
 * Hosts the two script tabs, run method and actions, over a ViewPager whose ScriptPagerAdapter is
 * built for the "deviceID" argument. Selecting a tab moves the pager, and swiping a page moves the
 * tab through TabLayoutOnPageChangeListener. getPager() exposes the pager so child fragments can
 * reach its adapter.
 */
package ua.garsaza.tloader.ui.fragments.tiras.script;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.databinding.FragmentScriptsTabMainBinding;
import ua.garsaza.tloader.ui.adapters.ScriptPagerAdapter;
import ua.garsaza.tloader.ui.fragments.tiras.basic.BasicFragment;

public class TabHostFragment extends BasicFragment implements TabLayout.OnTabSelectedListener {

    private ScriptPagerAdapter adapter;
    public FragmentScriptsTabMainBinding binder;

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binder = DataBindingUtil.inflate(inflater, R.layout.fragment_scripts_tab_main, container, false);

        binder.tabHost.setTabGravity(TabLayout.GRAVITY_FILL);
        // The arguments must contain "deviceID"; the adapter serves the pages for that script.
        adapter = new ScriptPagerAdapter(getChildFragmentManager(), getArguments().getInt("deviceID"));
        binder.scriptsPager.setAdapter(adapter);
        // Keeps the tab indicator in step with swipes, while onTabSelected() handles the opposite
        // direction.
        binder.scriptsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binder.tabHost));
        binder.tabHost.addTab(binder.tabHost.newTab().setText(getString(R.string.script_run_method)));
        binder.tabHost.addTab(binder.tabHost.newTab().setText(getString(R.string.script_actions)));
        binder.tabHost.setOnTabSelectedListener(this);
        adapter.notifyDataSetChanged();

        return binder.getRoot();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        binder.scriptsPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Child fragments find this fragment by its "tab" tag and use the pager's adapter to switch
     * pages.
     */
    public ViewPager getPager() {
        return binder.scriptsPager;
    }
}
