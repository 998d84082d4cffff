/*
 * Renders text as a square QR code bitmap with ZXing, at the highest error-correction level. The
 * side length in pixels comes from a dimension resource.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.iwc.icare.R;

import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {
    public final QRCodeWriter writer = new QRCodeWriter();
    public final int size;
    public final Map<EncodeHintType, Object> hints;
    public BarcodeEncoder bitmapConverter = new BarcodeEncoder();

    public QrCodeGenerator(Context context) {
        size = context.getResources().getDimensionPixelSize(R.dimen.qrCodeSize);
        hints = new HashMap<>();
        // Level H lets a code with about 30% of the symbol damaged still decode, at the cost of a
        // denser pattern.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
    }

    @Nullable
    public Bitmap generate(String code) {
        try {
            BitMatrix matrix = writer.encode(code, BarcodeFormat.QR_CODE, size, size, hints);
            return bitmapConverter.createBitmap(matrix);
        } catch (WriterException e) {
            return null;
        }
    }
}
