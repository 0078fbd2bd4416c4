/*
 * Builds and shows the app's dialogs as extension functions on Context, each created with
 * AlertDialog.Builder or ProgressDialog and shown at once. Results go back through caller lambdas.
 * Several functions replace the positive button's listener after show(), since the buttons exist
 * only once the dialog is shown, and a replaced listener stops the automatic dismissal. Dialogs
 * that pass the Dialog to their callback leave closing to the caller, while the single-choice and
 * time-picker dialogs dismiss themselves. showDeviceTypeDialog builds on showSingleChoiceDialog,
 * and showMultiChoiceDialog falls back to showInfoDialog when given an empty list.
 */
package ua.garsaza.tloader.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ua.garsaza.tloader.R
import ua.garsaza.tloader.data.interfaces.Module
import ua.garsaza.tloader.ui.adapters.BasicListAdapter
import ua.garsaza.tloader.ui.adapters.MyCheckableListItem

@JvmOverloads
fun Context.showInfoDialog(
    title: String,
    message: String?,
    onClose: () -> Unit = {}
): AlertDialog = AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok) { _, _ -> onClose() }.show()

/**
 * The user can't cancel this indeterminate dialog, so the caller must keep the returned instance
 * and dismiss it when the work ends.
 */
fun Context.showProgressDialog(@StringRes title: Int) = ProgressDialog(this).apply {
    setTitle(title)
    setCancelable(false)
    isIndeterminate = true
    show()
}

@JvmOverloads
fun Context.showInfoWithIconDialog(
    title: String?,
    message: String?,
    @DrawableRes icon: Int = android.R.drawable.ic_dialog_alert
): AlertDialog = AlertDialog.Builder(this).setMessage(message).setIcon(icon).setTitle(title)
        .setPositiveButton(R.string.ok, null)
        .show()

fun Context.showTMKeyEditingDialog(
    @StringRes title: Int,
    inputText: String,
    onResult: (String, Dialog) -> Unit
) {
    val input = EditText(this).apply {
        filters =
            arrayOf(InputFilter.LengthFilter(Constants.EDIT_TM_KEY_LENGTH), HexInputFilter(true))
        setText(inputText)
        inputType = InputType.TYPE_CLASS_TEXT
        imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        selectAll()
    }
    val layout = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        addView(input)
    }
    TextView(this).apply {
        setText(R.string.tm_key_dialog_hint)
        // Sides get the theme's dialogPreferredPadding and the top gets half of it, so the hint
        // lines up with the dialog content under the field.
        this@showTMKeyEditingDialog.pxAttrValue(R.attr.dialogPreferredPadding).let {
            setPadding(it, it / 2, it, 0)
        }
        layout.addView(this)
    }
    // OK starts with a null listener and is rewired below, so a click passes the text and the
    // dialog to onResult without closing it; the callback decides whether to dismiss.
    val dialog = AlertDialog.Builder(this)
        .setView(layout)
        .setTitle(title)
        .setPositiveButton(R.string.ok, null)
        .setNegativeButton(R.string.cancel, null)
        .show()
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
        onResult(input.text.toString(), dialog)
    }
    // Makes the soft keyboard show once the field has focus; requestFocus comes after this
    // listener so the first focus already opens it.
    input.setOnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }
    input.requestFocus()
    // The keyboard's done action clicks OK, so it takes the same path as a tap on the button.
    input.onActionDone { dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
}

fun Context.showSingleChoiceDialog(
    title: String,
    items: Array<CharSequence>,
    position: Int,
    onResult: (Int) -> Unit
): AlertDialog = AlertDialog.Builder(this).setTitle(title)
        .setSingleChoiceItems(items, position, null)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok, null)
        .show().apply {
            // The checked row is read from the list view at click time, so onResult gets the
            // user's latest choice, or -1 if position was -1 and nothing was picked.
            getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                onResult(listView.checkedItemPosition)
                dismiss()
            }
        }

fun Context.showSingleChoiceDialog(
    @StringRes title: Int,
    items: Array<CharSequence>,
    position: Int,
    onResult: (Int) -> Unit
): AlertDialog =
    showSingleChoiceDialog(getString(title), items, position, onResult)

@SuppressLint("SoonBlockedPrivateApi")
fun Context.showSingleTimePickerDialog(
    @StringRes title: Int,
    value: Int,
    @StringRes unitsTitle: Int,
    maxValue: Int,
    minValue: Int = 0,
    step: Int = 1,
    onResult: (value: Int) -> Unit
) {
    val picker = NumberPicker(this).apply {
        setFormatter(NumberPicker.Formatter {
            return@Formatter (it * step).toString()
        })
        // The picker stores values divided by step and the formatter multiplies them back: with
        // maxValue 60, step 5 and value 17, the range is 0..12, the start is 3 (shown as "15") and
        // OK reports 15. Integer division drops any remainder.
        this.maxValue = maxValue / step
        this.minValue = minValue / step
        this.value = value / step
        try {
            // Clears the input filters on the picker's internal edit field through reflection; if
            // the field is missing, the stack trace is printed and the picker keeps its default
            // filters.
            val f = NumberPicker::class.java.getDeclaredField("mInputText")
            f.isAccessible = true
            val inputText = f.get(this) as EditText
            inputText.filters = arrayOf()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Blocking descendant focus keeps the internal edit field from taking focus, so the value
        // changes only by scrolling.
        descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        gravity = Gravity.CENTER
    }
    val layout = LinearLayout(this).apply {
        layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        addView(picker, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }
    val textView = TextView(this).apply {
        gravity = Gravity.CENTER
        setText(unitsTitle)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
    }
    layout.addView(textView)

    AlertDialog.Builder(this).setTitle(title)
        .setView(layout)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok, null)
        .show().apply {
            getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                onResult(picker.value * step)
                dismiss()
            }
        }
}

fun Context.showMultiChoiceDialog(
    title: String,
    items: List<MyCheckableListItem>,
    onSelected: (checked: LongArray, dialog: Dialog) -> Unit
) {
    when {
        items.isEmpty() ->
            showInfoDialog(getString(R.string.warning),
                getString(R.string.no_elements_for_selecting))
        else -> {
            // The adapter goes in through the single-choice setter, and the list is switched to
            // multiple choice after show(), once the list view exists.
            val dialog = AlertDialog.Builder(this).setTitle(title)
                .setSingleChoiceItems(BasicListAdapter(this, items), -1, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(android.R.string.selectAll, null)
                .show().apply {
                    listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
                    // Seeds the list view's checked state from each item's isChecked, so
                    // checkedItemIds starts in step with the model.
                    items.forEachIndexed { index, item ->
                        if (item.isChecked) listView.setItemChecked(index, true)
                    }
                    // In multiple-choice mode the list view flips its own checked state on a
                    // click, and this listener flips the item's flag too, so both stay in step
                    // before the redraw.
                    listView.setOnItemClickListener { _, _, position, _ ->
                        (listView.adapter.getItem(position) as MyCheckableListItem).apply {
                            isChecked = !isChecked
                        }
                        (listView.adapter as BasicListAdapter<*>).notifyDataSetChanged()
                    }
                }.apply {
                    getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                        // The dialog stays open after OK; onSelected gets the checked ids and the
                        // dialog and must dismiss it itself.
                        onSelected.invoke(listView.checkedItemIds, this)
                    }
                    fun getActiveItems() = items.filter { !it.isEnabled }
                    getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener {
                        // If every item that getActiveItems returns is already checked, the loop
                        // clears them; otherwise it checks them, so repeated presses alternate.
                        val allChecked = getActiveItems().all { it.isChecked }
                        items.forEachIndexed { index, item ->
                            if (!item.isEnabled) {
                                item.isChecked = !allChecked
                                listView.setItemChecked(index, !allChecked)
                            }
                        }
                        (listView.adapter as BasicListAdapter<*>).notifyDataSetChanged()
                    }
                }
            dialog.show()
        }
    }
}

fun Context.showDeviceTypeDialog(
    type: Module.ExtentionType?,
    onResult: (newType: Module.ExtentionType) -> Unit
) {
    val deviceTypes = arrayOf(
        Module.ExtentionType.M_OUT_8R,
        Module.ExtentionType.PUIZ_TIRAS
    )
    // A null type preselects the first entry; a type not in the array gives -1 and ends in the
    // warning below, where type!! can't be null because null never yields -1.
    val pos = if (type != null) deviceTypes.indexOf(type) else 0
    if (pos == -1) {
        showInfoDialog(
            getString(R.string.warning),
            getString(R.string.not_supported_extention_type, type!!.name)
        )
        Log.d("UiUtils", "showDeviceTypeDialog: $type not supported; Context: $this")
        return
    }
    val strings = deviceTypes.mapIndexed { _, extType ->
        getString(extType.stringId)
    }.toTypedArray<CharSequence>()
    // The picked index maps straight back to deviceTypes because strings is built in the same
    // order.
    showSingleChoiceDialog(R.string.choose_device_type, strings, pos) { p ->
        onResult(deviceTypes[p])
    }
}

fun Context.showDecisionDialog(
    title: String,
    message: String,
    onConfirm: () -> Unit
) {
    // onConfirm runs from the positive button's standard listener, so the dialog closes by itself,
    // and cancel only dismisses it.
    AlertDialog.Builder(this).setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.ok) { _, _ -> onConfirm() }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
