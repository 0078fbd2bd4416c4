/*
 * Fragment base that reports its level to a back-stack helper activity and runs a registered
 * callback when it detaches. In onCreate, if the activity implements BackStackHelper, the value
 * from getFragmentLevel is passed to setBsHelper. A caller registers an Updatable through
 * setUpdatable; onDetach calls its update, and removeUpdatable puts an EmptyUpdatable back.
 */
package ua.garsaza.tloader.ui.fragments.tiras.basic;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import ua.garsaza.tloader.data.interfaces.BackStackHelper;
import ua.garsaza.tloader.data.interfaces.EmptyUpdatable;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;

public abstract class AbstractUpdaterFragment extends BasicFragment implements Updater {
    /**
     * Starts as an EmptyUpdatable, so doUpdate has a target even when nothing was registered.
     */
    private Updatable updatable = new EmptyUpdatable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof BackStackHelper) {
            BackStackHelper backStackHelper = (BackStackHelper) activity;
            int level = getFragmentLevel();
            backStackHelper.setBsHelper(level);
        }
    }

    public abstract int getFragmentLevel();

    @Override
    public void setUpdatable(Updatable updatable) {
        this.updatable = updatable;
    }

    @Override
    public void removeUpdatable() {
        this.updatable = new EmptyUpdatable();
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, while the fragment is still attached to its activity.
        doUpdate();
        super.onDetach();
    }

    public void doUpdate() {
        updatable.update();
    }
}
