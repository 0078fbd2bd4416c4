/*
 * Hosts the calculator screens in one container and shows CalcSettingsFragment under the tag calc
 * on first creation. Back navigation finishes the activity once only the first back-stack entry is
 * left. The up button asks for confirmation before leaving unless a MyDeviceListFragment inflated
 * from the layout is showing.
 */
package ua.garsaza.tloader.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;
import ua.garsaza.tloader.databinding.ActivityCalculatorBinding;
import ua.garsaza.tloader.ui.fragments.calculator.CalcSettingsFragment;
import ua.garsaza.tloader.ui.fragments.devices.MyDeviceListFragment;
import ua.garsaza.tloader.utils.DialogHelper;

public class CalculatorActivity extends AppCompatActivity {

    private ActivityCalculatorBinding activityCalculatorBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityCalculatorBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_calculator);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager has restored the fragment and its back-stack entry.
        if (savedInstanceState != null)
            return;

        FragmentManager fragmentManager =
                getSupportFragmentManager();
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();


        transaction.replace(
                activityCalculatorBinding.container.getId(),
                new CalcSettingsFragment(),
                "calc");

        // onBackPressed finishes the activity instead of popping this entry, which would leave the
        // container empty.
        transaction.addToBackStack("calc");

        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Example: with only the calc entry the count is 1 and the activity finishes; with one
        // more fragment pushed the count is 2 and super pops it.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
            finish();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.calculator_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Without a main configuration, no item is handled here and false is returned, including
        // for the up button.
        if (TLoaderApplication.getInstance().getMainConfig() == null)
            return false;

        switch (item.getItemId()) {
            case android.R.id.home: {
                // The fragment is looked up with its simple class name as the tag. isInLayout is
                // true only for a fragment inflated from a layout tag, so one added by a
                // transaction leads to the exit dialog instead.
                Fragment f = getSupportFragmentManager().findFragmentByTag(MyDeviceListFragment.class.getSimpleName());
                if (f != null && f.isVisible() && f.isInLayout())
                    onBackPressed();
                else
                    shureToExitDialog(false);
                return true;
            }
        }

        return false;
    }

    /**
     * Confirming finishes the activity; cancelling leaves it as it is.
     */
    public void shureToExitDialog(boolean back) {
        DialogHelper.showOkCancelDialog(this,
                R.string.u_shure_to_exit_to_main_menu,

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CalculatorActivity.this.finish();
                    }
                }, null);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }
}
