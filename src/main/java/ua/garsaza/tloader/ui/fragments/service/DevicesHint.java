/*
 * Fragment that fills the device pane with the fragment_choose_info layout and sets its
 * speech_text to the choose-device-model prompt. The text is set in onViewCreated, once
 * onCreateView has returned the inflated view.
 */
package ua.garsaza.tloader.ui.fragments.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ua.garsaza.tloader.R;

/**
 * Placeholder content of the device pane until a device is picked from the list.
 */
public class DevicesHint extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container only supplies layout params. The fragment manager adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_choose_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView speechText = view.findViewById(R.id.speech_text);
        speechText.setText(R.string.choise_device_model);
    }
}
