/*
 * Fragment base that gives subclasses the application singleton and the MainConfig it holds. The
 * singleton is read again in onCreate, onCreateView and onResume. getMainConfig asks the
 * application on every call instead of caching the config, so a config replaced through
 * setMainConfig is seen at once.
 */
package ua.garsaza.tloader.ui.fragments.tiras.basic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.MainConfig;

public class BasicFragment extends Fragment {
    private TLoaderApplication loaderApplication = TLoaderApplication.getInstance();

    public TLoaderApplication getLoaderApplication() {
        return loaderApplication;
    }

    /**
     * Callers such as the main list check the result for null before saving.
     */
    public MainConfig getMainConfig() {
        return loaderApplication.getMainConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderApplication = TLoaderApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loaderApplication = TLoaderApplication.getInstance();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loaderApplication = TLoaderApplication.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
