/*
 * Shows an alert dialog with an on-screen keypad for composing a phone-style number, keeping the
 * text in a StringBuilder and echoing it to a text view after every key. show inflates the keypad,
 * wires each key to onClick and keeps the created dialog, so setNumber, dismiss and getButton work
 * only after show. setNumber must come before the first key press or getNumber, because it creates
 * the buffer. Keys append characters until the length equals
 * Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH, and delete removes the last character.
 */
package ua.garsaza.tloader.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.databinding.TirasKeyboardBinding;
import ua.garsaza.tloader.utils.Constants;

public class EnterNumberDialog  extends AlertDialog.Builder implements View.OnClickListener{


    private TirasKeyboardBinding tirasKeyboardBinding;
    /**
     * Null until setNumber runs; onClick and getNumber both rely on it existing.
     */
    private StringBuilder number;
    /**
     * Set only by show; dismiss and getButton go through this field.
     */
    private AlertDialog mAlertDialog;

    public EnterNumberDialog(Context context) {
        super(context);
    }

    public EnterNumberDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertDialog show() {

        // A fresh binding is inflated on every show, so the keys wired below belong to the dialog
        // being created.
        tirasKeyboardBinding  = DataBindingUtil.inflate(LayoutInflater.from(getContext()),  R.layout.tiras_keyboard, null,false);

        tirasKeyboardBinding.buttonOne.setOnClickListener(this);
        tirasKeyboardBinding.buttonTwo.setOnClickListener(this);
        tirasKeyboardBinding.buttonThree.setOnClickListener(this);
        tirasKeyboardBinding.buttonFour.setOnClickListener(this);
        tirasKeyboardBinding.buttonFive.setOnClickListener(this);
        tirasKeyboardBinding.buttonSix.setOnClickListener(this);
        tirasKeyboardBinding.buttonSeven.setOnClickListener(this);
        tirasKeyboardBinding.buttonEight.setOnClickListener(this);
        tirasKeyboardBinding.buttonNine.setOnClickListener(this);
        tirasKeyboardBinding.buttonZero.setOnClickListener(this);
        tirasKeyboardBinding.buttonPlus.setOnClickListener(this);
        tirasKeyboardBinding.buttonDelete.setOnClickListener(this);
        tirasKeyboardBinding.buttonPause.setOnClickListener(this);

        // The view must be set before super.show, because the builder creates the dialog from its
        // current settings at that moment.
        super.setView(tirasKeyboardBinding.getRoot());

        mAlertDialog = super.show();

        return mAlertDialog;
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public String getNumber() {
        return number.toString();
    }

    public void setNumber(String number) {
        this.number = new StringBuilder(number);
        // Both the buffer and the display are replaced; the binding is touched, so this must
        // follow show.
        tirasKeyboardBinding.textView8.setText(number);
    }

    @Override
    public void onClick(View view) {

        // Keys are identified by view id; every appending key runs only while the length differs
        // from the limit, so once the buffer reaches it, digits, plus and pause are ignored until
        // delete shortens it.
        switch (view.getId()) {

            case R.id.button_one:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                    number.append("1");
                break;
            case R.id.button_two:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("2");
                break;
            case R.id.button_three:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("3");
                break;
            case R.id.button_four:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("4");
                break;
            case R.id.button_five:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("5");
                break;
            case R.id.button_six:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("6");
                break;
            case R.id.button_seven:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("7");
                break;
            case R.id.button_eight:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("8");
                break;
            case R.id.button_nine:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("9");
                break;
            case R.id.button_zero:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                    number.append("0");
                break;
            case R.id.button_plus:
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("+");
                break;
            case R.id.button_delete:
                // The guard keeps deleteCharAt from receiving -1 on an empty buffer, which would
                // throw StringIndexOutOfBoundsException.
                if (number.length() != 0)
                number.deleteCharAt(number.length() - 1);
                break;
            case R.id.button_pause:
                // The pause key adds the letter D to the number rather than a digit.
                if (number.length() != Constants.EDIT_TEXT_PHONE_NUMBER_LENGTH)
                number.append("D");
                break;
            default:
                break;
        }

        // The display is refreshed after every key, including presses the length check ignored.
        tirasKeyboardBinding.textView8.setText(number.toString());
    }

    public Button getButton(int whichButton) {

        // Returns the button of the dialog created by show; called earlier, mAlertDialog is still
        // null.
        return mAlertDialog.getButton(whichButton);
    }
}
