// Stand-in for the phone's camera held in front of a QR code: zxing draws the code, the scanner view's own decoder reads it back, and the result reaches the view's barcode callback the way a camera frame's result does.
package stubs;

import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class QrCamera {

    private QrCamera() {
    }

    /** Shows the scanner a QR code holding text; fails if zxing cannot read it back. */
    public static void show(DecoratedBarcodeView scanner, String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int width = code.getWidth(), height = code.getHeight();
        byte[] frame = new byte[width * height];
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
        BarcodeView view = scanner.getBarcodeView();
        Result result = view.getDecoderFactory().createDecoder(new HashMap<>())
                .decode(new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false));
        if (result == null) throw new AssertionError("zxing could not read the code");
        // The scanner beeps on a read: Robolectric's media player is told the beep is a playable sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The camera preview's decoder thread posts its results to this handler of the view.
        Field field = BarcodeView.class.getDeclaredField("resultHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(view);
        handler.obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded, new BarcodeResult(result, null)).sendToTarget();
    }
}
