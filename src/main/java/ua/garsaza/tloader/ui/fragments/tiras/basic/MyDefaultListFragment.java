/*
 * Shows a titled ListView of items supplied by a subclass through fillListData(), backed by either
 * a BasicListAdapter or a PriorityMainListAdapter depending on the priority flag. onCreate reads
 * the title, registers with a hosting MainActivity and fills the items. onViewCreated then builds
 * the chosen adapter and attaches it. renewFragment refills the current adapter, or rebuilds it
 * first. A delete dialog removes a device from a module and refreshes the list, and registered
 * Updatable objects are notified on detach.
 */
package ua.garsaza.tloader.ui.fragments.tiras.basic;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.AbstractModule;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;
import ua.garsaza.tloader.ui.activities.MainActivity;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.PriorityMainListAdapter;
import ua.garsaza.tloader.utils.fragment_helper.FragmentHelper;

public abstract class MyDefaultListFragment<L extends ListItem> extends BasicListFragment implements AdapterView.OnItemClickListener, Updater {
    private List<L> listItems;

    protected String mainTitle;
    private TextView title;
    private BasicListAdapter adapter;
    private PriorityMainListAdapter priorityAdapter;
    private List<Updatable> updatableList = new ArrayList<Updatable>();

    private long mLastClickTime = 0;
    /**
     * Decides in onViewCreated and updateListAdapter which adapter is built, and in getListAdapter
     * which one is returned, so it should be set before the view is created.
     */
    private boolean isPriority;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && !getArguments().isEmpty()) {
            // add item data last opened "maintitle"
            if (getArguments().getParcelableArrayList("title_item") != null) // init mainTitle if last opened item not null
                mainTitle = FragmentHelper.getTitleItem(this);
            else mainTitle = getArguments().getString("maintitle", "");
        }

        FragmentActivity activity = getActivity();
        // Registration happens only when the host is a MainActivity, and any other host is skipped
        // silently.
        if (activity instanceof  MainActivity){
            ((MainActivity) activity).setUpdatableFragment(this);
        }

        listItems = fillListData();

    }

    public void setTitle(int res){
        // title is assigned in onCreateView, so both setTitle overloads work only after the view
        // exists.
        title.setText(res);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public boolean isPriority() {
        return isPriority;
    }

    public void setIsPriority(boolean isPriority) {
        this.isPriority = isPriority;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init layer
        View view = inflater.inflate(R.layout.fragment_main_list, container, false);
        title = view.findViewById(R.id.listview_main_title);
        return view;
    }

    /**
     * Returns the dialog already shown. Cancel only refreshes the list. OK removes the device at
     * deviceIndex first, so the refresh that follows reads data without it, and then closes the
     * dialog and ends the action mode.
     */
    public AlertDialog showDeleteDialog(Context context, String message, final AbstractModule module, final ActionMode mode, final int deviceIndex){
        return new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setNegativeButton(context.getString(android.R.string.cancel),new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        renewFragment();
                    }
                })
                .setPositiveButton(context.getString(android.R.string.ok), new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        module.removeDevice(deviceIndex);
                        renewFragment();
                        dialog.dismiss();
                        mode.finish();
                    }
                }).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        title = view.findViewById(R.id.listview_main_title);
        setTitle(mainTitle);
        getListView().setOnItemClickListener(this);// set click listener
        if (isPriority()) {
            // The raw List cast lets the List<L> items be passed to the priority adapter's
            // constructor.
            priorityAdapter = new PriorityMainListAdapter(getActivity(), (List) listItems);
            getListView().setAdapter(priorityAdapter); // populate list with entries
        } else {
            adapter = new BasicListAdapter(getActivity(), listItems);
            getListView().setAdapter(adapter); // populate list with entries
        }
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        view.findViewById(R.id.listview_main_title).setSelected(true); // enables scrolling of the title text
        // The superclass is called last, after the title, click listener, adapter and choice mode
        // are set.
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract List<L> fillListData();

    protected boolean isItemClicked(){
        // preventing double, using threshold of 350 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 350 ){
            return true;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Reuses the adapter returned by getListAdapter() and swaps in freshly filled data, but only
     * while the fragment is added.
     */
    public void renewFragment(){
        if (isAdded()) {
            getListAdapter().setNewData(fillListData());
            getListAdapter().notifyDataSetChanged();
        }
    }

    protected void renewFragment(boolean updateAdapter){
        // With true, updateListAdapter() first builds and attaches a new adapter from the
        // listItems stored in onCreate, then its data is replaced by a fresh fillListData()
        // result. getListAdapter() then returns that same new adapter, because updateListAdapter
        // stored it in the field. With false, it behaves as renewFragment().
        if (updateAdapter) {
            if (isAdded()) {
                updateListAdapter().setNewData(fillListData());
                getListAdapter().notifyDataSetChanged();
            }
        }else renewFragment();
    }

    @NonNull
    @Override
    public BasicListAdapter getListAdapter() {
        // Because it is assigned here, PriorityMainListAdapter is a BasicListAdapter, so both
        // modes share setNewData and notifyDataSetChanged.
        if (isPriority)
            return priorityAdapter;
        else return adapter;
    }

    /**
     * Replaces the field for the current mode and attaches the new adapter to the list. The
     * adapter for the other mode is left untouched.
     */
    public BasicListAdapter updateListAdapter(){
        BasicListAdapter newAdapter;
        if (isPriority()) {
            priorityAdapter = new PriorityMainListAdapter(getActivity(), (List) listItems);
            getListView().setAdapter(priorityAdapter); // populate list with entries
            newAdapter = priorityAdapter;
        } else {
            adapter = new BasicListAdapter(getActivity(), listItems);
            getListView().setAdapter(adapter); // populate list with entries
            newAdapter = adapter;
        }
        return newAdapter;
    }

    @Override
    public void setUpdatable(Updatable update) {
        updatableList.add(update);
    }

    @Override
    public void removeUpdatable(){
        updatableList.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each registered Updatable is updated once per registration after the superclass has
        // detached, and the list is not cleared here.
        doUpdate();
    }

    public void doUpdate() {
        for (Updatable anUpdatableList : updatableList) {
            anUpdatableList.update();
        }
    }

}
