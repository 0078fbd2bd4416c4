/*
 * Shows the device event journal as a list. On view creation, journal text already stored in the
 * main config is offered as cache; otherwise the empty view is shown. Both read buttons request
 * permissions, then run MountTask. After a successful mount, OpenJournalTask reads the journal
 * with this fragment as the listener. readyToParse stores the text in the config and hands it to
 * FillJournalTask, whose parsed items arrive in onReadyJournal and fill the adapter. emptyView and
 * logLayout are switched as a pair, so one is visible and the other gone.
 */
package ua.garsaza.tloader.ui.fragments.tiras;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import de.waldheinz.fs.FileSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.databinding.FragmentEventJournalBinding;
import ua.garsaza.tloader.databinding.HeaderOkCancelBinding;
import ua.garsaza.tloader.otg.task.MountTask;
import ua.garsaza.tloader.otg.task.MountTaskListener;
import ua.garsaza.tloader.otg.task.OpenJournalTask;
import ua.garsaza.tloader.tasks.FillJournalTask;
import ua.garsaza.tloader.ui.adapters.BasicListAdapter;
import ua.garsaza.tloader.ui.adapters.models.JournalListItem;
import ua.garsaza.tloader.ui.fragments.tiras.basic.BasicFragment;
import ua.garsaza.tloader.ui.listeners.JournalListener;
import ua.garsaza.tloader.ui.listeners.JournalReady;
import ua.garsaza.tloader.utils.DialogHelper;
import ua.garsaza.tloader.utils.fragment_helper.FragmentHelper;

public class EventJournalFragment extends BasicFragment implements JournalListener, JournalReady {

    /**
     * Created in onCreateView; every UI method here needs it set.
     */
    private FragmentEventJournalBinding fragmentEventJournalBinding;
    /**
     * Created in onCreate, so the same adapter and its data survive when the view is recreated.
     */
    private BasicListAdapter basicListAdapter;
    /**
     * Action of the broadcast PendingIntent used for the USB permission request in
     * checkPermission.
     */
    public static final String JOURNAL_PERMISSION = "ua.garsaza.oloader.journal";
    private ProgressDialog dialog;
    private HeaderOkCancelBinding headerOkCancelBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        basicListAdapter = new BasicListAdapter<>(getActivity(), new ArrayList<>());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentEventJournalBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_event_journal, container,
                false);
        headerOkCancelBinding = fragmentEventJournalBinding.headerBar;
        fragmentEventJournalBinding.journalListView.setAdapter(basicListAdapter);
        // The header title comes from FragmentHelper for this fragment.
        headerOkCancelBinding.listviewMainTitle.setText(FragmentHelper.getTitleItem(this));

        // Runs after the adapter is attached, so cached entries can be shown in the list.
        checkJournal();

        fragmentEventJournalBinding.textRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mount starts right away in the same call, not after a permission result.
                TLoaderApplication.getInstance().requestMultiplePermissions(getActivity());
                getJournalFatFs();
            }
        });

        fragmentEventJournalBinding.buttonReadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TLoaderApplication.getInstance().requestMultiplePermissions(getActivity());
                getJournalFatFs();
            }
        });

        return fragmentEventJournalBinding.getRoot();
    }

    private void checkJournal() {

        // The empty view is shown by default until the user accepts the cached journal.
        fragmentEventJournalBinding.emptyView.setVisibility(View.VISIBLE);
        fragmentEventJournalBinding.logLayout.setVisibility(View.GONE);

        if (getMainConfig().getLogs() == null || getMainConfig().getLogs().isEmpty() || getMainConfig().getLogs().equals("")) {
            fragmentEventJournalBinding.emptyView.setVisibility(View.VISIBLE);
            fragmentEventJournalBinding.logLayout.setVisibility(View.GONE);
        } else {
            // OK shows the cached journal; Cancel keeps the empty view. The text stays in the
            // config either way.
            DialogHelper.showOkCancelDialog(getActivity(),
                    R.string.journal_in_cache, (dialog, which) -> {
                        fragmentEventJournalBinding.emptyView.setVisibility(View.GONE);
                        fragmentEventJournalBinding.logLayout.setVisibility(View.VISIBLE);
                        FillJournalTask.fillListData(getActivity(), getMainConfig().getLogs(), EventJournalFragment.this);
                        // Hidden once a journal is on screen.
                        headerOkCancelBinding.mainBtnCancel.setVisibility(View.INVISIBLE);
                    }, (dialog, which) -> {
                        fragmentEventJournalBinding.emptyView.setVisibility(View.VISIBLE);
                        fragmentEventJournalBinding.logLayout.setVisibility(View.GONE);
            });
        }

        // Runs immediately, before the dialog is answered; the parsed items arrive later through
        // onReadyJournal.
        basicListAdapter.notifyDataSetChanged();
    }

    /**
     * Same display steps as accepting the cache, but without asking, used for freshly read text.
     */
    private void setJournalGUI(String logs) {
        if (logs == null || logs.isEmpty() || logs.equals("")) {
            fragmentEventJournalBinding.emptyView.setVisibility(View.VISIBLE);
            fragmentEventJournalBinding.logLayout.setVisibility(View.GONE);
        } else {
            fragmentEventJournalBinding.emptyView.setVisibility(View.GONE);
            fragmentEventJournalBinding.logLayout.setVisibility(View.VISIBLE);
            FillJournalTask.fillListData(getActivity(), logs, this);
            headerOkCancelBinding.mainBtnCancel.setVisibility(View.INVISIBLE);
        }

        basicListAdapter.notifyDataSetChanged();
    }

    public void getJournalFatFs() {
        /* execute a background task to: mount file system, read journal */
        MountTask task = new MountTask(new MountTaskListener() {
            @Override
            public void onMountReady(FileSystem fs) {
                // This fragment is passed as the listener for the read result.
                OpenJournalTask.readJournal(getActivity(), EventJournalFragment.this);
                Log.e("FSState", "mount ok...");
            }

            @Override
            public void onMountFailed(int error) {
                Log.e("FSState", "mount ok...");
                // A failed mount shows the device_not_detected alert; the error code is not
                // displayed.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.device_not_detected)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.attention)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }

            @Override
            public void onPermissionOk() {

            }
        }, getActivity());
        // Starts the mount on the task; the results arrive through the listener above.
        task.execute();
    }


    @Override
    public void onReadyJournal(List<JournalListItem> list) {
        // Replaces the adapter's items with the parsed entries and redraws the list.
        basicListAdapter.setNewData(list);
        basicListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailureJournal() {
        DialogHelper.alertAddException(getActivity(),R.string.error_read_journal);
    }

    @Override
    public void readyToParse(String xml) {
        // Stored before display, so checkJournal offers this text as cache the next time the view
        // is created.
        TLoaderApplication.getInstance().getMainConfig().setLogs(xml);
        setJournalGUI(xml);

    }

    private void checkPermission() {

        UsbManager usbManager = (UsbManager)getActivity().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        Iterator<UsbDevice> iterator = deviceList.values().iterator();

        // With no USB device attached, an alert is shown and nothing is requested.
        if (deviceList.size() < 1) {
            DialogHelper.alertAddException(getActivity(),R.string.device_not_detected);
            return;
        }

        while (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            if (!usbManager.hasPermission(usbDevice)) {
                Log.e("MountTask", "No permission granted to access this device, requesting...");

                PendingIntent permissionIntent = PendingIntent.getBroadcast(getActivity(), 0,
                        new Intent(JOURNAL_PERMISSION), 0);
                // Asks for access to the device. The answer is broadcast with the
                // JOURNAL_PERMISSION action rather than mounting here.
                usbManager.requestPermission(usbDevice, permissionIntent);
            } else {
                // With access already granted, the journal is read directly.
                getJournalFatFs();
            }
            // Only the first device from the map is handled, and HashMap iteration order is
            // unspecified.
            break;
        }

    }

    public void showDialog() {
        // Each call creates a new non-cancelable, indeterminate dialog and overwrites the field.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.wait_please);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.show();
    }

    public void cancelDialog() {
        // Guarded so calling it without a showing dialog does nothing.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
