/*
 * Lists the revisions of the device family chosen earlier, picking the revision array from the
 * "position" argument. A tap reads the last two numbers in the row title as device type and
 * revision, has the application create a config, and calls startMainList. startMainList builds the
 * MainFragment arguments, keeps them in the bundle field, and runs AssetsReaderV2 with this
 * fragment as callback. onPreExecute clears the persisted config, records the start time and shows
 * the progress dialog. onReadyAsset dismisses that dialog, resets the file name and path
 * preferences, and on success stores the flagged config and adds MainFragment on the back stack.
 */
package ua.garsaza.tloader.ui.fragments.devices;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ua.garsaza.tloader.PersistenceHelper;
import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.data.interfaces.ListItem;
import ua.garsaza.tloader.data.interfaces.MainConfig;
import ua.garsaza.tloader.data.xml.AssetsReaderV2;
import ua.garsaza.tloader.exceptions.SavingException;
import ua.garsaza.tloader.exceptions.UnsupportedConfigVersionException;
import ua.garsaza.tloader.ui.adapters.models.DefaultListItem;
import ua.garsaza.tloader.ui.fragments.MainFragment;
import ua.garsaza.tloader.ui.fragments.tiras.basic.BasicUtilsKt;
import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;
import ua.garsaza.tloader.utils.LoaderLogger;
import ua.garsaza.tloader.utils.UiUtilsKt;
import ua.garsaza.tloader.utils.fragment_helper.TitleItem;

//после выбора элемента списка запускается главный экран (MainFragment)
//файл конфигурации читается из assets

public class MyDevicesSecondaryFragment extends MyDefaultListFragment implements AssetsReaderV2.OnAssetResponseCallback {

    /**
     * Created in onPreExecute and dismissed in onReadyAsset.
     */
    private ProgressDialog dialog = null;
    /**
     * Revision titles chosen in fillListData.
     */
    private String[] titles;
    /**
     * elapsedRealtime in milliseconds at parse start, used only to log the parse duration.
     */
    private long startedTime;
    /**
     * MainFragment arguments, kept from startMainList until the asynchronous callback opens the
     * fragment.
     */
    private Bundle bundle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //устанавливает заголовок
        String title;
        // After recreation the saved subtitle is restored, which may include the revision suffix;
        // otherwise the device family title is taken from the position argument.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("actionBar");
        } else {
            title = getResources().getStringArray(R.array.devices_list_titles)[getArguments().getInt("position")];
            //устанавливет надпись во вторичном списке для типа устройства
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(title);
        LoaderLogger.showLogDebug(LoaderLogger.Tag.TAG_VIEW, title);
        super.onActivityCreated(savedInstanceState);
    }

    //обработчик нажатия: создает конфиг по номерам из названия и открывает основной список
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getListView().requestLayout();
        if (isItemClicked()) return;
        try {
            String title = getListAdapter().getItem(position).getTitle();
            List<Integer> ints = new ArrayList<>();
            // Every run of digits is collected in order. For a title like "X 16 v 3", ints is [16,
            // 3], so basicDevType is 16 and revision is 3. The title must contain at least two
            // numbers.
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(title);
            while (m.find()) {
                ints.add(Integer.parseInt(m.group()));
            }

            int revision = ints.get(ints.size() - 1);
            int basicDevType = ints.get(ints.size() - 2);
            Log.d("TAG", "onItemClick: " + ints.toString());
            //вот здесь объект создает конфиг
            PersistenceHelper.saveConfig(getContext(), null);
            // If either listed exception is thrown here, it is only printed and the main list is
            // not started.
            TLoaderApplication.getInstance().createConfig(basicDevType, revision);
            final String listTitle = ((TextView) view.findViewById(R.id.list_item_title)).getText().toString();
            startMainList(listTitle, position);

        } catch (SavingException | UnsupportedConfigVersionException e) {
            e.printStackTrace();
        }
    }

    //добавляет в заголовок основного списка текст и создает аргумент frament в bundle и ставит в очередь асинктаск (AssetsReaderV2 - отсюда читается файл)
    private void startMainList(String listTitle, int position) {
        Log.i(getClass().getName(), "Device title is: " + listTitle);
        // The revision is appended to the device title, so an earlier revision is not kept.
        String s = mainTitle;
        // mainTitle is the family title set in fillListData, so "T" with revision "R" gives the
        // subtitle "T (R)".
        if (!s.contains(listTitle)) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(s + " (" + listTitle + ")");
        }
        Bundle data = new Bundle();
        ArrayList<TitleItem> titleItems = new ArrayList<>();
        titleItems.add(new TitleItem(R.string.system_settings));
        data.putParcelableArrayList("title_item", titleItems);
        // Both the family and the revision positions are passed on to MainFragment.
        data.putInt("position", getArguments().getInt("position"));
        data.putInt("positionSecondary", position);
        try {
            // The fragment class is chosen from the current main config and stored in the bundle
            // as a serializable Class.
            data.putSerializable("class", BasicUtilsKt.obtainFragmentClass(getMainConfig()));
            // The bundle must be stored before the task starts, because onReadyAsset reads it.
            bundle = data;
            // A new task is created on each tap, and it calls onPreExecute and then onReadyAsset
            // on this fragment.
            new AssetsReaderV2(this).execute();
        } catch (UnsupportedConfigVersionException e) {
            e.printStackTrace();
            // When no fragment class is available, no task is started and only an info dialog is
            // shown.
            UiUtilsKt.showInfoDialog(getContext(), getString(R.string.parsing_error), e.getMessage());
        }

    }

    //включает основной фрагмент (MainFragment)
    private void openMainFramgnet(Fragment frament, Bundle data) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (data != null)
            frament.setArguments(data);
        transaction.addToBackStack(null);
        // Added with the "main" tag, which DevicesMainFragment checks to adjust the menu, and put
        // on the back stack so Back removes it and shows the lists again.
        transaction.add(R.id.devices_container, frament, "main");
        transaction.commit();
    }

    //заполнение списка данными
    @Override
    protected List<ListItem> fillListData() {
        // Only positions 1 to 5 assign titles, and the loop below needs titles to be set.
        int pos = getArguments().getInt("position");
        switch (pos) {
            case 1:
                titles = getResources().getStringArray(R.array.tiras_8l_revisions);
                break;
            case 2:
                titles = getResources().getStringArray(R.array.tiras_4_revisions);
                break;
            case 3:
                titles = getResources().getStringArray(R.array.tiras_8_revisions);
                break;
            case 4:
                titles = getResources().getStringArray(R.array.tiras_16_revisions);
                break;
            case 5:
                titles = getResources().getStringArray(R.array.tiras_1x_revisions);
                break;
        }
        List<ListItem> listItems = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            listItems.add(new DefaultListItem(i, titles[i], null));
        }
        // startMainList uses this family title to build the combined subtitle.
        mainTitle = getResources().getStringArray(R.array.devices_list_titles)[getArguments().getInt("position")];
        return listItems;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //передает в outState (аргументы) составной актион_бар
        outState.putString("actionBar", ((AppCompatActivity) getActivity()).getSupportActionBar()
                .getSubtitle().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onReadyAsset(MainConfig config, Exception e) {
        // Measured from the start time recorded in onPreExecute.
        Log.i("", "Finished parsing. " + (SystemClock.elapsedRealtime() - startedTime) + " ms elapsed.");
        dialog.dismiss();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The file name and path are reset both on success and on failure, before the result is
        // handled.
        sharedPreferences.edit().putString("FILE_NAME", "").apply();
        sharedPreferences.edit().putString("FILE_PATH", "").apply();
        // A null config without an exception still shows the error dialog, with "Error" as the
        // message.
        if (e != null || config == null) {
            UiUtilsKt.showInfoWithIconDialog(getContext(), getString(R.string.parsing_error), e != null ? e.getMessage() : "Error");
        } else {
            // чистый цфг из xml, ставим флаги
            config.setFromXML(true);
            config.setFromFactory(true);
            // The config is stored in the application before MainFragment is added, so it is in
            // place when that fragment starts.
            TLoaderApplication.getInstance().setMainConfig(config);
            openMainFramgnet(new MainFragment(), bundle);
        }

    }

    @Override
    public void onPreExecute() {
        Log.i("CREATING_CONFIG", "Started parsing xml");
        // The persisted config is cleared before parsing begins, so it does not outlive the new
        // config from assets.
        PersistenceHelper.clearConfig(getContext());
        startedTime = SystemClock.elapsedRealtime();
        dialog = UiUtilsKt.showProgressDialog(getContext(), R.string.preparing_config);
    }
}
