/*
 * Top-level list of device families, each row with an icon. The titles and icons come from two
 * parallel resource arrays. Tapping a row writes a matching configType name into the default
 * shared preferences and sets the action bar subtitle. It then replaces the R.id.device_contains
 * pane with MyDevicesSecondaryFragment, passing the row position and title in its arguments. On a
 * fresh start that pane holds DevicesHint.
 */
package ua.garsaza.tloader.ui.fragments.devices;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.ConfigType;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.ui.adapters.models.DeviceListItem;
import ua.garsaza.tloader.ui.fragments.service.DevicesHint;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

public class MyDeviceListFragment extends MyDefaultListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(R.string.devices);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start the detail pane shows the hint; after recreation it keeps what it held.
        if (savedInstanceState != null)
            return;
        DevicesHint deviceHint = new DevicesHint();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.device_contains, deviceHint, DevicesHint.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getListView().requestLayout();
        // The position indexes R.array.devices_list_titles, which is the same array fillListData
        // builds the rows from, so each row and its title stay aligned.
        openSecondaryList(getResources().getStringArray(R.array.devices_list_titles)[position], position);
    }

    //включение вторичного списка с элементами
    private void openSecondaryList(CharSequence title, int position) {
        saveToSharedPrefs(position);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(title);
        Fragment fragment = new MyDevicesSecondaryFragment();
        Bundle data = new Bundle();
        ArrayList<TitleItem> titleItems = new ArrayList<>();
        titleItems.add(new TitleItem(title.toString()));
        // MyDevicesSecondaryFragment uses this position, with the same 1 to 5 mapping, to pick its
        // revision array.
        data.putInt("position", position);
        data.putParcelableArrayList("title_item", titleItems);
        fragment.setArguments(data);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The transaction is not added to the back stack, so it replaces the hint or an earlier
        // secondary list outright.
        transaction.replace(R.id.device_contains, fragment, MyDevicesSecondaryFragment.class.getSimpleName()).commit();
    }

    //определение configType в зависимости от выбранного девайс
    private void saveToSharedPrefs(int position) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Only positions 1 to 5 write a value; for example, 3 stores TIRAS_8's name. Position 0,
        // or any position above 5, writes nothing and leaves any earlier configType in place.
        // apply() saves asynchronously.
        switch (position) {
            case 1:
                prefs.edit().putString("configType", ConfigType.TIRAS_8L.name).apply();
                break;
            case 2:
                prefs.edit().putString("configType", ConfigType.TIRAS_4.name).apply();
                break;
            case 3:
                prefs.edit().putString("configType", ConfigType.TIRAS_8.name).apply();
                break;
            case 4:
                prefs.edit().putString("configType", ConfigType.TIRAS_16.name).apply();
                break;
            case 5:
                prefs.edit().putString("configType", ConfigType.TIRAS_1X.name).apply();
                break;
        }
    }

    //список всех доступных девайсов
    @Override
    protected List<ListItem> fillListData() {
        // Icons are read by the same index as the titles, with 0 used when entry i has no resource
        // id. The TypedArray is recycled after the loop.
        TypedArray imgs = getResources().obtainTypedArray(R.array.devices_list_icons);
        String[] titles = getResources().getStringArray(R.array.devices_list_titles);
        List<ListItem> listItems = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            listItems.add(new DeviceListItem(i, titles[i], null, imgs.getResourceId(i, 0)));
        }
        imgs.recycle();
        mainTitle = getString(R.string.devices);
        return listItems;
    }

}
