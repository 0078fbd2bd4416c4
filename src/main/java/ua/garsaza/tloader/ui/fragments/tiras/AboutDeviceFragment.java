/*
 * Shows four read-only rows from the main config: model, version, revision and serial number. The
 * rows are supplied through the fillListData override of MyDefaultListFragment. Selection is
 * turned off and clicks do nothing.
 */
package ua.garsaza.tloader.ui.fragments.tiras;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;

public class AboutDeviceFragment extends MyDefaultListFragment {

    private MainConfig config;

    /**
     * onCreate.
     * @param savedInstanceState     SavedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // config
        config = getMainConfig();

        // config is assigned before super.onCreate, so it is already set for any base-class code
        // that runs during that call.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows cannot be checked.
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    /**
     * Fill the list data.
     * @return  list data
     */
    @Override
    protected List fillListData() {

        // check fields
        String uid = config.getDeviceUID() == null ? getString(R.string.no_data) : config.getDeviceUID();
        // A null version, revision or UID shows the no_data text. getDeviceName() has no such
        // check and must be non-null.
        String version = config.getVersion() == null ? getString(R.string.no_data) : config.getVersion();
        String revision = config.getRevision() == null ? getString(R.string.no_data) : config.getRevision();
        String deviceName = config.getDeviceName().toString();

        // some data for the list (titles, data)
        String[] titles = {getString(R.string.model), getString(R.string.version),
                getString(R.string.revision), getString(R.string.serial_num)};
        // Lines up with titles by index, and each index becomes the row id, 0 to 3.
        String[] data = {deviceName, version, revision, uid};

        // fill the list
        List list = new ArrayList();
        for (int j = 0; j < titles.length; j++) {
            list.add(new DefaultListItem(j, titles[j], data[j]));
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View itemData, int position, long id) {}
}
