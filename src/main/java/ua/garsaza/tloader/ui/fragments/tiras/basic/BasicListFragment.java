/*
 * List-fragment counterpart of BasicFragment with the same access to the application. The
 * singleton is cached and read again in onCreate, onCreateView and onResume. getMainConfig fetches
 * the config from it on each call instead of storing it. It also declares the string constants
 * ISEDIT and ADD_MODULES.
 */
package ua.garsaza.tloader.ui.fragments.tiras.basic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.MainConfig;

public class BasicListFragment extends ListFragment {
    public static final String ISEDIT = "isedit";
    public static final String ADD_MODULES = "addModules";

    private TLoaderApplication loaderApplication = TLoaderApplication.getInstance();

    public TLoaderApplication getLoaderApplication() {
        return loaderApplication;
    }

    public MainConfig getMainConfig() {
        // Returns whatever config the application holds at call time, which may be null.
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
}
