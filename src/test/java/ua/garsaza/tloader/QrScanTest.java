package ua.garsaza.tloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ua.garsaza.tloader.stubs.ShadowBarcodeScannerView;
import ua.garsaza.tloader.stubs.ShadowZBarScannerView;
import ua.garsaza.tloader.ui.activities.MainActivity;

/** An attached device's UID read by QR scan, the camera and decoder played by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowBarcodeScannerView.class, ShadowZBarScannerView.class})
public class QrScanTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MainActivity main;
    private AlertDialog uidDialog;

    @Test
    public void scannedSerialFillsTheFieldsAndIsSaved() throws Exception {
        scan("UID123456789");
        assertEquals("123-456-789", field(R.id.etSerial1) + "-" + field(R.id.etSerial2) + "-" + field(R.id.etSerial3));
        uidDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.idle();
        assertEquals("123-456-789", TestScreens.value(main, "addModules", "Device UID"));
    }

    @Test
    public void codeWithLettersInTheSerialIsRefused() throws Exception {
        scan("UID12A456789");
        assertEquals("The code could not be scanned.", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(R.id.etSerial1) + field(R.id.etSerial2) + field(R.id.etSerial3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Adds an attached device, opens its UID dialog, lets the camera be allowed and see a QR code of {@code text}. */
    private void scan(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        File picture = temp.newFile("code.png");
        ImageIO.write(image, "png", picture);
        ShadowBarcodeScannerView.setPicture(picture);

        main = TestScreens.createByHand("Tiras-8", "Hardware 1, version 2");
        TestScreens.tap(main, "mainlist", "Attached devices");
        TestScreens.header(main, "maincontainer", R.id.main_btn_add);
        TestScreens.tap(main, "addModules", "Device UID");
        uidDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        uidDialog.findViewById(R.id.scanner_button).performClick();
        TestScreens.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestScreens.idle();
    }

    private String field(int id) {
        return ((EditText) uidDialog.findViewById(id)).getText().toString();
    }
}
