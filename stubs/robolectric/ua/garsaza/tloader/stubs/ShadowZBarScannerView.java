package ua.garsaza.tloader.stubs;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * STAND-IN for the native ZBar decoder of me.dm7's ZBarScannerView (a library built for phones
 * only). A Robolectric shadow that leaves out loading the native libraries and, for each picture
 * the camera stand-in {@link ShadowBarcodeScannerView} shows, decodes the code in it with zxing
 * (only the formats the view is set to read) and hands the text to the view's result handler as
 * a me.dm7 Result, as the real view does: the handler is taken off first, so one scan gives one
 * result. A picture with no readable code is passed over, as the real view waits for the next
 * frame.
 */
@Implements(ZBarScannerView.class)
public class ShadowZBarScannerView extends ShadowBarcodeScannerView {

    @RealObject
    private ZBarScannerView view;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void setupScanner() {
    }

    @Override
    protected void onPicture(File file) {
        ZBarScannerView.ResultHandler handler = ReflectionHelpers.getField(view, "mResultHandler");
        if (handler == null || !file.isFile()) return;
        try {
            BufferedImage image = ImageIO.read(file);
            if (image == null) return;
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            com.google.zxing.Result read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
            for (BarcodeFormat format : view.getFormats()) {
                if (format.getName().equals(read.getBarcodeFormat().name().replace("_", ""))) {
                    Result result = new Result();
                    result.setContents(read.getText());
                    result.setBarcodeFormat(format);
                    ReflectionHelpers.setField(view, "mResultHandler", null);
                    view.stopCameraPreview();
                    handler.handleResult(result);
                    return;
                }
            }
        } catch (IOException | NotFoundException e) {
            // no code in sight
        }
    }
}
