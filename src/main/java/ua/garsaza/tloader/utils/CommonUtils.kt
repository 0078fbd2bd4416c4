/*
 * Small UI helpers: one runs a callback when the keyboard Done action fires in an EditText, the
 * others show a short toast from a Context or a Fragment.
 */
package ua.garsaza.tloader.utils

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

inline fun EditText.onActionDone(crossinline callback: () -> Unit) {
    setOnEditorActionListener(object : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView?, actionCode: Int, event: KeyEvent?): Boolean {
            var result = false
            // Returning false for other actions leaves them unconsumed, so default handling still
            // applies.
            if (actionCode == EditorInfo.IME_ACTION_DONE) {
                callback()
                result = true
            }
            return result
        }
    })
}

inline fun <reified T> T.toast(text: CharSequence) where T : Context = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

/**
 * A detached fragment has no activity, so the toast is skipped and null returned.
 */
inline fun Fragment.toast(text: CharSequence) = activity?.toast(text)
