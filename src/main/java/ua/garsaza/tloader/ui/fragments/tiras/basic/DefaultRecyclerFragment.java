/*
 * Shows a titled, scrollable list of items supplied by a subclass through fillListData(), using a
 * RecyclerView and data binding. onCreate fills the items and builds the adapter before any view
 * exists. onCreateView inflates and configures the recycler, and onViewCreated attaches that
 * adapter unless priority mode is on, then picks either the list or the empty view. Registered
 * Updatable objects are notified when the fragment detaches.
 */
package ua.garsaza.tloader.ui.fragments.tiras.basic;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.Updatable;
import ua.garsaza.tloader.data.interfaces.Updater;
import ua.garsaza.tloader.databinding.FragmentRecyclerListBinding;
import ua.garsaza.tloader.databinding.HeaderOkCancelBinding;
import ua.garsaza.tloader.ui.adapters.newapi.BasicRecyclerAdapter;
import ua.garsaza.tloader.ui.adapters.newapi.interfaces.RecyclerClickListener;
import ua.garsaza.tloader.ui.adapters.newapi.utils.SimpleDividerItemDecoration;
import ua.garsaza.tloader.utils.LoaderLogger;
import ua.garsaza.tloader.utils.fragment_helper.FragmentHelper;

public abstract class DefaultRecyclerFragment<L extends ListItem> extends BasicFragment implements Updater, RecyclerClickListener {

    /**
     * Taken from the arguments in onCreate, and stays null when there are no arguments or they are
     * empty.
     */
    protected String mainTitle;
    private List<L> listItems;
    private BasicRecyclerAdapter adapter;
    private BasicRecyclerAdapter priorityAdapter;

    /**
     * Holds the registered Updatable objects; duplicates are kept, so one registered twice is
     * updated twice by doUpdate().
     */
    private List<Updatable> updatableList = new ArrayList<Updatable>();

    private LinearLayoutManager mLayoutManager;
    private FragmentRecyclerListBinding fragmentRecyclerListBinding;
    private HeaderOkCancelBinding headerOkCancelBinding;

    /**
     * Time of the last accepted click on the elapsedRealtime clock; rejected clicks do not move
     * it.
     */
    private long mLastClickTime = 0;
    /**
     * Read in onViewCreated, so it must be set before the view is created to decide whether the
     * adapter built in onCreate is attached.
     */
    private boolean isPriority = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && !getArguments().isEmpty()) {
            // add item data last opened "maintitle"
            if (getArguments().getParcelableArrayList("title_item") != null) // init mainTitle if last opened item not null
                mainTitle = FragmentHelper.getTitleItem(this);
            else mainTitle = getArguments().getString("maintitle", "");
        }

        listItems = fillListData();
        // The fragment passes itself as the RecyclerClickListener, so row clicks reach onClick and
        // onLongClick below.
        adapter  = new BasicRecyclerAdapter(getActivity(), listItems,this);
    }

    public boolean isPriority() {
        return isPriority;
    }

    public void setIsPriority(boolean isPriority) {
        this.isPriority = isPriority;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding start
        fragmentRecyclerListBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycler_list, container, false);
        headerOkCancelBinding = fragmentRecyclerListBinding.header;
        // The title is set here and again in onViewCreated.
        headerOkCancelBinding.listviewMainTitle.setText(mainTitle);

        mLayoutManager = new LinearLayoutManager(getActivity());
        fragmentRecyclerListBinding.recycler.setLayoutManager(mLayoutManager);
        fragmentRecyclerListBinding.recycler.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off, which lets an enclosing scrolling parent handle the scroll
        // instead of the recycler.
        fragmentRecyclerListBinding.recycler.setNestedScrollingEnabled(false);
        SimpleDividerItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(getActivity().getApplicationContext());
        fragmentRecyclerListBinding.recycler.addItemDecoration(dividerItemDecoration);

        return fragmentRecyclerListBinding.getRoot();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerOkCancelBinding.listviewMainTitle.setText(mainTitle);
        // In priority mode no adapter is attached here, so the recycler stays empty until a
        // subclass sets one.
        if (!isPriority()) {
            LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_VIEW, "fragmentRecyclerListBinding onViewCreated defaultRecyclerFragment");
            fragmentRecyclerListBinding.recycler.setAdapter(adapter);
        }
        headerOkCancelBinding.listviewMainTitle.setSelected(true); // enables scrolling of the title text

        // Runs after the adapter is attached and decides visibility from the listItems filled in
        // onCreate.
        emptyViewInit();
    }


    /**
     * Returns true for a click that should be ignored. With an accepted click at 1000 ms, a click
     * at 1200 ms gives 200 < 350 and is rejected without moving the stamp. A click at 1400 ms
     * gives 400 and is accepted, and the stamp becomes 1400. The first call is accepted unless
     * less than 350 ms have passed since boot.
     */
    protected boolean isItemClicked(){
        // preventing double, using threshold of 350 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 350 ){
            return true;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }


    protected abstract List<L> fillListData();

    /**
     * Does nothing while detached, or in priority mode, where no adapter of this class is set.
     * Otherwise it refills from fillListData() and redraws the whole list.
     */
    protected void renewFragment(){
        if (isAdded() && getRecyclerAdapter() != null) {
            getRecyclerAdapter().setNewData(fillListData());
            getRecyclerAdapter().notifyDataSetChanged();
        }
    }

    /**
     * When isPriority is true, this returns priorityAdapter, null unless set, instead of the
     * adapter built in onCreate.
     */
    public BasicRecyclerAdapter getRecyclerAdapter() {
        if (isPriority)
            return priorityAdapter;
        else return  adapter;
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
        // Listeners are notified only after the superclass has finished detaching.
        doUpdate();
    }

    public void doUpdate() {
        for (Updatable anUpdatableList : updatableList) {
            anUpdatableList.update();
        }
    }

    private void emptyViewInit(){
        // A null list and an empty list are treated alike, and both show the empty view.
        if  (!(listItems == null || listItems.isEmpty())) {
            fragmentRecyclerListBinding.empty.setVisibility(View.GONE);
            fragmentRecyclerListBinding.recycler.setVisibility(View.VISIBLE);
        } else {
            fragmentRecyclerListBinding.empty.setVisibility(View.VISIBLE);
            fragmentRecyclerListBinding.recycler.setVisibility(View.GONE);
        }
    }

    public RecyclerView getRecyclerView(){
        return fragmentRecyclerListBinding.recycler;
    }

    @Override
    public void onClick(View view, int position) {
        LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_VIEW,"onClick In Holder Row");
    }

    @Override
    public void onLongClick(View view, int position) {
        LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_VIEW,"onLongClick In Holder Row");
    }

    public FragmentRecyclerListBinding getFragmentRecyclerListBinding() {
        return fragmentRecyclerListBinding;
    }

    public void setFragmentRecyclerListBinding(FragmentRecyclerListBinding fragmentRecyclerListBinding) {
        this.fragmentRecyclerListBinding = fragmentRecyclerListBinding;
    }

    public HeaderOkCancelBinding getHeaderOkCancelBinding() {
        return headerOkCancelBinding;
    }

    public void setHeaderOkCancelBinding(HeaderOkCancelBinding headerOkCancelBinding) {
        this.headerOkCancelBinding = headerOkCancelBinding;
    }
}
