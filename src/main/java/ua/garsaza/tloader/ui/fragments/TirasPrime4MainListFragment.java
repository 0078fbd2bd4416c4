/*
 * Reuses every section of TirasPrime8MainListFragment and only changes the version title to the
 * first entry of tiras_4_revisions.
 */
package ua.garsaza.tloader.ui.fragments;

import android.content.res.Resources;

import ua.garsaza.tloader.R;

/**
 * Fragment shows list of configurating modules
 */
public class TirasPrime4MainListFragment extends TirasPrime8MainListFragment
{
    @Override
    public String getVersionTitle(Resources resources)
    {
        return resources.getStringArray(R.array.tiras_4_revisions)[0];
    }
}
