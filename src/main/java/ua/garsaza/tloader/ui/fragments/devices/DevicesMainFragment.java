/*
 * Hosts the device list screen. On first creation it places MyDeviceListFragment into
 * R.id.device_list, and after recreation the fragment manager restores what was there. When the
 * options menu is prepared, it calls MainActivity.fullMenu(true) and switches to fullMenu(false)
 * whenever a fragment tagged "main" exists. MyDevicesSecondaryFragment uses that tag when it adds
 * MainFragment.
 */
package ua.garsaza.tloader.ui.fragments.devices;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.fragments.tiras.basic.BasicFragment;

public class DevicesMainFragment extends BasicFragment {
    private final String TAG = DevicesMainFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call onPrepareOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_devices, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.device_list, new MyDeviceListFragment(), MyDeviceListFragment.class.getSimpleName())
                    .commit();
        }

    }

    //настраивает меню в зависимости от того, открыт ли основной фрагмент
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu");
        ((MainActivity) getActivity()).fullMenu(true);
        // fullMenu(true) is the default, and it is overridden only while the fragment added under
        // the "main" tag is present.
        Fragment myFragment = getFragmentManager().findFragmentByTag("main");
        if (myFragment != null)
            ((MainActivity) getActivity()).fullMenu(false);
    }
}
