/*
 * Reuses every section of TirasPrime8MainListFragment and only reports the first entry of
 * tiras_16_revisions as its version title.
 */
package ua.garsaza.tloader.ui.fragments;

import android.content.res.Resources;

import ua.garsaza.tloader.R;

public class TirasPrime16MainListFragment extends TirasPrime8MainListFragment
{
    @Override
    public String getVersionTitle(Resources resources)
    {
        return resources.getStringArray(R.array.tiras_16_revisions)[0];
    }
}
