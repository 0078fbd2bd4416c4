package ua.garsaza.tloader.stubs;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import me.dm7.barcodescanner.core.BarcodeScannerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * STAND-IN for the phone's camera behind me.dm7's BarcodeScannerView (no camera exists where the
 * tests run). A Robolectric shadow, registered together with {@link ShadowZBarScannerView}:
 * {@code @Config(shadows = {ShadowBarcodeScannerView.class, ShadowZBarScannerView.class})}.
 * What the camera sees is an image file: {@link #setPicture(File)}, else the system property
 * {@code tloader.camera}. startCamera opens no camera; like a first preview frame, the picture is
 * handed to the scanner on the main looper. With no picture the camera sees nothing. The flash
 * is kept as on a camera with a torch.
 */
@Implements(BarcodeScannerView.class)
public class ShadowBarcodeScannerView extends ShadowViewGroup {

    private static File picture;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable frame = () -> onPicture(picture != null ? picture : new File(System.getProperty("tloader.camera", "")));
    private boolean flash;

    /** The image file the camera sees from now on; null for the {@code tloader.camera} property. */
    public static void setPicture(File file) {
        picture = file;
    }

    @Implementation
    protected void startCamera(int cameraId) {
        mainHandler.post(frame);
    }

    @Implementation
    protected void stopCamera() {
        mainHandler.removeCallbacks(frame);
    }

    @Implementation
    protected void setFlash(boolean flag) {
        flash = flag;
    }

    @Implementation
    protected boolean getFlash() {
        return flash;
    }

    /** A frame showing the picture; the scanner's shadow decodes it. */
    protected void onPicture(File file) {
    }
}
