/*
 * Hosts the device screen: a section list fragment in main_list, a content fragment in
 * main_contains, and up to two extra content slots restored from saved state. On first creation
 * the list fragment class comes from the "class" argument and the content area gets a hint. After
 * recreation the fragments are fetched back from the saved bundle. The action bar subtitle
 * combines the device title chosen by the "position" argument with the list fragment's version
 * title.
 */
package ua.garsaza.tloader.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.ui.fragments.tiras.basic.AbstractMainListFragment;
import ua.garsaza.tloader.ui.fragments.tiras.basic.BasicFragment;

public class MainFragment extends BasicFragment
{
    /**
     * Tags used both for the fragment transactions and as keys in the saved state bundle.
     */
    public static final String MAIN_LIST = "mainlist";
    public static final String MAIN_CONTAINER = "maincontainer";
    public static final String ADDING_CHANNELS = "adding_channels";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        AbstractMainListFragment mainListFragment;
        Fragment toReplaceFragment;
        Fragment[] fragments = new Fragment[2];
        FragmentTransaction transaction;

        // getFragment returns null for a key with no saved fragment, so empty extra slots stay
        // null and are skipped below.
        if (savedInstanceState != null)
        {
            mainListFragment = (AbstractMainListFragment) getFragmentManager().getFragment(savedInstanceState, MAIN_LIST);
            toReplaceFragment = getFragmentManager().getFragment(savedInstanceState, MAIN_CONTAINER);
            for (int i = 0; i < fragments.length; i++)
            {
                fragments[i] = getFragmentManager().getFragment(savedInstanceState, "contains_" + (i + 1));
            }
        }
        else
        {
            // On a fresh start the list fragment is built from its class argument, and the extra
            // slots stay null.
            mainListFragment = createFragment();
            toReplaceFragment = new HintFragment();
        }

        transaction = getFragmentManager().beginTransaction();
        // Screens opened from an XML configuration go on the back stack so Back leaves them;
        // getArguments() must be set or this throws.
        if (getArguments().getBoolean("isFromXML"))
        {
            transaction.addToBackStack("Tag");
        }

        transaction.replace(R.id.main_list, mainListFragment, MAIN_LIST);
        transaction.replace(R.id.main_contains, toReplaceFragment, MAIN_CONTAINER);
        for (int i = 0; i < fragments.length; i++)
        {
            if (fragments[i] != null)
            {
                // Slot container ids are resolved by name at runtime, as main_contains_1 and
                // main_contains_2.
                int id = getResources().getIdentifier("main_contains_" + (i + 1), "id", getActivity().getPackageName());
                transaction.replace(id, fragments[i], "contains_" + (i + 1));
            }
        }
        transaction.commit();


        // The title is taken straight from the fragment object, with resources passed in, so it
        // does not wait for the committed transaction to run.
        String versionTitle = mainListFragment.getVersionTitle(getResources());
        setupTitle(versionTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves the current list and content fragments by tag; putFragment needs them attached to
        // this manager. The adding-channels fragment is saved only when present.
        Fragment mainFragment = getFragmentManager().findFragmentByTag(MAIN_LIST);
        getFragmentManager().putFragment(outState, MAIN_LIST, mainFragment);
        Fragment containerFragment = getFragmentManager().findFragmentByTag(MAIN_CONTAINER);
        getFragmentManager().putFragment(outState, MAIN_CONTAINER, containerFragment);
        Fragment addingChannels = getFragmentManager().findFragmentByTag(ADDING_CHANNELS);
        if (addingChannels != null)
            getFragmentManager().putFragment(outState, ADDING_CHANNELS, addingChannels);
        super.onSaveInstanceState(outState);
    }

    private void setupTitle(String versionTitle)
    {
        // The "position" argument indexes devices_list_titles, and the subtitle reads as the model
        // title followed by the version in parentheses.
        String modelTitle = getResources().getStringArray(R.array.devices_list_titles)[getArguments().getInt("position")];
        AppCompatActivity mainActivity;
        ActionBar supportActionBar;
        mainActivity = (AppCompatActivity) getActivity();
        supportActionBar = mainActivity.getSupportActionBar();
        supportActionBar.setSubtitle(modelTitle + " (" + versionTitle + ")");
    }

    @Override
    public void onDetach()
    {
        // Asks the activity to rebuild its options menu once this screen is gone.
        getActivity().invalidateOptionsMenu();
        super.onDetach();
    }

    private AbstractMainListFragment createFragment()
    {
        // The "class" argument must be a Class with an accessible no-argument constructor; on
        // failure the trace is printed and null is returned.
        @SuppressWarnings("unchecked")
        Class<AbstractMainListFragment> fragmentClass = (Class<AbstractMainListFragment>) getArguments().getSerializable("class");
        try
        {
            return fragmentClass.newInstance();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (java.lang.InstantiationException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Placeholder shown in the content area until a section is picked; being a public static
     * nested class lets the framework recreate it.
     */
    public static class HintFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.fragment_choose_info, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            TextView speechText = view.findViewById(R.id.speech_text);
            speechText.setText(R.string.speech_info_main);
        }
    }
}
