/*
 * Shows a camera barcode scanner in a dialog and passes each decoded result to an outside
 * listener. Views are bound when the layout is inflated. The camera runs only while the dialog is
 * started, and a button switches the torch.
 */
package ua.garsaza.tloader.ui.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView
import ua.garsaza.tloader.R

class ScannerDialog : DialogFragment(), ZBarScannerView.ResultHandler {

    private lateinit var zBarScannerView: ZBarScannerView
    private lateinit var flashToggle: ImageView
    /**
     * With no listener set, decoded results are silently dropped.
     */
    var listener: ZBarScannerView.ResultHandler? = null

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        val view = inflater.inflate(R.layout.scanner_layout, container, false)
        // The non-null assertion fails at once if the layout lacks this view.
        zBarScannerView = view.findViewById(R.id.scanner_view)!!
        zBarScannerView.setAutoFocus(true)
        flashToggle = view.findViewById(R.id.flash_toggle)!!
        return view
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle? ) {
        super.onViewCreated(view, savedInstanceState)
        flashToggle.setOnClickListener {
            zBarScannerView.flash = !zBarScannerView.flash
            // The icon offers the opposite action: flash_off is shown while the torch is on.
            flashToggle.setImageResource( if (zBarScannerView.flash) R.drawable.ic_flash_off  else R.drawable.ic_flash )
        }
    }

    override fun onStart() {
        super.onStart()
        // Starting here and stopping in onStop releases the camera whenever the dialog stops being
        // visible.
        zBarScannerView.startCamera()
        zBarScannerView.setResultHandler(this)
    }

    override fun onStop() {
        super.onStop()
        zBarScannerView.stopCamera()
    }

    override fun handleResult( result: Result ) {
        // The dialog stays open after a result; closing it is left to the caller.
        listener?.handleResult(result)
    }

}
