/*
 * Same section list as TirasPrime8MainListFragment, except that the version title comes from
 * tiras_8l_revisions and the attaching-devices section opens ExtentionDeviceMZListFragment.
 */
package ua.garsaza.tloader.ui.fragments;

import android.content.res.Resources;
import android.util.Log;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.fragments.tiras.attaching_device.ExtentionDeviceMZListFragment;

public class TirasPrime8LMainListFragment extends TirasPrime8MainListFragment
{
    @Override
    public String getVersionTitle(Resources resources)
    {
        return resources.getStringArray(R.array.tiras_8l_revisions)[0];
    }

    @Override
    protected void onSectionSelected(String selectedItem)
    {
        // Returns early so the base method does not also open ExtentionDeviceListFragment for the
        // same title.
        if (selectedItem.equals(getString(R.string.attaching_devices)))
        {
            setFragment(new ExtentionDeviceMZListFragment(), R.string.attaching_devices);
            Log.i(getTag(), "Loading global settings setup...");
            return;
        }
        super.onSectionSelected(selectedItem);
    }


}
