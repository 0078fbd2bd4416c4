/*
 * A list screen for the calculator's finished result; it currently builds an empty list and does
 * nothing when a row is tapped.
 */
package ua.garsaza.tloader.ui.fragments.calculator;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import ua.garsaza.tloader.ui.fragments.tiras.basic.MyDefaultListFragment;

//фрагмент "Расчет - Готово"
public class CalcReadyFragment extends MyDefaultListFragment {

    @Override
    protected List fillListData() {
        return new ArrayList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
