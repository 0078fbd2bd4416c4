/*
 * Shows a dialog for editing a serial made of three three-digit groups joined by hyphens, either
 * typed into three numeric fields or read from a barcode through ScannerDialog. show fills the
 * fields from the initial serial, caps each at three characters, moves focus forward when a group
 * fills and back on delete in an empty group. The camera permission request goes through the
 * fragment, which must pass its result to handlePermissions; scans come back to handleResult.
 * checkFields and getUIDFromDialog read the fields, so they work only after show.
 */
package ua.garsaza.tloader.ui.custom;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import ua.garsaza.tloader.R;

public class EnterUIDDialog extends AlertDialog.Builder implements ZBarScannerView.ResultHandler {

    public EditText etSerial1;
    public EditText etSerial2;
    public EditText etSerial3;

    private String title;
    private String serial;
    private AlertDialog mAlertDialog;

    private View scannerButton;

    private Fragment mFragment;
    private ScannerDialog scannerDialog;

    /**
     * Marks this dialog's camera request so handlePermissions can pick out its own result.
     */
    private final static int PERMISSION_CAMERA_REQUEST_CODE = 156;

    public EnterUIDDialog(Fragment fragment, String serial, String title) {
        super(fragment.getActivity());
        this.serial = serial;
        mFragment = fragment;
        this.title = title;


    }

    @Override
    public AlertDialog show() {

        super.setTitle(R.string.edit_serial_num);

        String s1 = "", s2 = "", s3 = "";

        // An empty serial leaves all fields blank; any other value must split into at least three
        // parts, for example "123-456-789" gives "123", "456" and "789", or reading p[1] or p[2]
        // throws ArrayIndexOutOfBoundsException.
        if (!serial.equals("")) {
            String[] p = serial.split("-");
            s1 = p[0];
            s2 = p[1];
            s3 = p[2];


        }

        View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.dialog_keyboard_serial, null);

        etSerial1 = view.findViewById(R.id.etSerial1);
        etSerial2 = view.findViewById(R.id.etSerial2);
        etSerial3 = view.findViewById(R.id.etSerial3);


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference defaults to true, so the hint is hidden only when it has been stored as
        // false.
        boolean showHints = sharedPref.getBoolean("show_hints", true);
        if (!showHints)
            view.findViewById(R.id.hint).setVisibility(View.GONE);

        scannerButton = view.findViewById(R.id.scanner_button);

        // Each group is capped at three characters; checkFields and the focus watchers below
        // depend on that limit.
        etSerial1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        etSerial2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        etSerial3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor in
        // landscape, and IME_ACTION_DONE shows a done key.
        etSerial1.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
        etSerial2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
        etSerial3.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);

        etSerial1.setInputType(InputType.TYPE_CLASS_NUMBER);
        etSerial2.setInputType(InputType.TYPE_CLASS_NUMBER);
        etSerial3.setInputType(InputType.TYPE_CLASS_NUMBER);

        etSerial1.setSingleLine();
        etSerial2.setSingleLine();
        etSerial3.setSingleLine();

        // The text is set before any watcher is attached, so filling the fields here does not
        // trigger the automatic focus moves.
        etSerial1.setText(s1);
        etSerial2.setText(s2);
        etSerial3.setText(s3);


        // Eleven characters means three full groups plus two hyphens, for example "123-456-789",
        // so focus goes straight to the last group.
        if (getUIDFromDialog().length() == 11) {
            etSerial1.clearFocus();
            etSerial3.requestFocus();
            etSerial3.setCursorVisible(true);
        }

        scannerButton.setOnClickListener(view1 -> {
            // Below API 23 permissions are granted at install time, so the scanner opens without a
            // runtime check.
            if ( Build.VERSION.SDK_INT < 23 ) {
                showScanner();
            } else {
                if (mFragment.getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Asking through the fragment sends the answer to the fragment's
                    // onRequestPermissionsResult, which has to call handlePermissions for the
                    // scanner to open.
                    mFragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST_CODE);
                } else {
                    showScanner();
                }
            }
        });

        etSerial1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on any change, including text written by handleResult, so a full first
                // group always hands focus to the second.
                if (etSerial1.getText().length() == 3) {
                    etSerial1.clearFocus();
                    etSerial2.requestFocus();
                    etSerial2.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etSerial2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etSerial2.getText().length() == 3) {
                    etSerial2.clearFocus();
                    etSerial3.requestFocus();
                    etSerial3.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // A delete in an empty third group moves the cursor to the end of the second, so backspace
        // carries on across groups; returning false lets the field still handle the key itself.
        etSerial3.setOnKeyListener((v, keyCode, event) -> {

            if(keyCode == KeyEvent.KEYCODE_DEL) {
                if (etSerial3.getText().length() == 0) {
                    etSerial3.clearFocus();
                    etSerial2.requestFocus();
                    etSerial2.setCursorVisible(true);
                    etSerial2.setSelection(etSerial2.getText().length());
                }
            }
            return false;
        });
        etSerial2.setOnKeyListener((v, keyCode, event) -> {

            if(keyCode == KeyEvent.KEYCODE_DEL) {
                if (etSerial2.getText().length() == 0) {
                    etSerial2.clearFocus();
                    etSerial1.requestFocus();
                    etSerial1.setCursorVisible(true);
                    etSerial1.setSelection(etSerial1.getText().length());
                }
            }
            return false;
        });

        // The view must be attached before super.show creates the dialog.
        super.setView(view);

        mAlertDialog = super.show();


        return mAlertDialog;
    }

    private void showScanner() {
        // A new scanner is made for every request and keeps this dialog as its result handler; the
        // field lets handleResult close it.
        scannerDialog = new ScannerDialog();
        scannerDialog.setListener(this);
        scannerDialog.show(mFragment.getActivity().getSupportFragmentManager(), null);
    }

    public void dismiss() {

        mAlertDialog.dismiss();
    }

    /**
     * Passes only when the total length is at least nine and no group is blank; since each field
     * holds at most three characters, nine means every group is full. For example, "12", "345" and
     * "678" total eight, so a toast is shown and false is returned.
     */
    public boolean checkFields() {
        boolean ret = false;
        int text1Length = etSerial1.getText().length();
        int text2Length = etSerial2.getText().length();

        int text3Length = etSerial3.getText().length();
        int sumTextLength = text1Length + text2Length + text3Length;

        if (sumTextLength >= 9 && ! etSerial1.getText().toString().trim().equals("") && ! etSerial2.getText().toString().trim().equals("") && ! etSerial3.getText().toString().trim().equals(""))
            ret = true;
        else
            Toast.makeText(mFragment.getActivity(), R.string.edit_serial_num_length, Toast.LENGTH_SHORT).show();
        return ret;
    }

    public String getUIDFromDialog() {
        // Joins the groups with hyphens, the same format show splits apart.
        return etSerial1.getText().toString() + "-" + etSerial2.getText().toString() + "-" + etSerial3.getText().toString();
    }

    public Button getButton(int whichButton) {

        return mAlertDialog.getButton(whichButton);
    }

    /**
     * Needs at least twelve characters and takes the nine at indices 3 to 11, which must all be
     * digits; for example, "ABC123456789" yields "123", "456" and "789". Whether the scan is
     * accepted or rejected, the scanner dialog is dismissed.
     */
    public void handleResult(Result rawResult) {
        if (rawResult.getContents().length() >= 12) {
            String upd_serial = rawResult.getContents().substring(3, 12);
            boolean isDigit = true;
            if (!upd_serial.isEmpty()) {
                for (int index = 0; index < upd_serial.length(); index++) {
                    if (!Character.isDigit(upd_serial.charAt(index))) {
                        isDigit = false;
                        break;
                    }
                }
                if (isDigit) {
                    etSerial1.setText(upd_serial.substring(0, 3));
                    etSerial2.setText(upd_serial.substring(3, 6));
                    etSerial3.setText(upd_serial.substring(6));
                    // Setting the groups in order lets the watchers move focus forward, and the
                    // cursor ends after the last digit.
                    etSerial3.setSelection(etSerial3.getText().length());
                } else
                    Toast.makeText(mFragment.getActivity(), R.string.scanning_error, Toast.LENGTH_SHORT).show();
            }
            scannerDialog.dismiss();
        } else {
            Toast.makeText(mFragment.getActivity(), R.string.scanning_error, Toast.LENGTH_SHORT).show();
            scannerDialog.dismiss();
        }
    }

    /**
     * Only this dialog's request code is handled; a denied or cancelled request opens nothing.
     */
    public void handlePermissions(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_CAMERA_REQUEST_CODE: {

                // The result array is empty when the request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showScanner();
                }
            }
        }
    }
}
