/*
 * Stand-in for Google Mobile Vision's BarcodeDetector (not served). QR codes (format 256) are
 * decoded with ZXing; other formats are not looked for.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

public class BarcodeDetector extends Detector<Barcode> {
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }

    /**
     * Ids are the codes' positions in ZXing's result. The box spans the points ZXing reports for
     * each code (its finder patterns).
     */
    @Override
    protected SparseArray<Barcode> detect(byte[] nv21, int width, int height) {
        final SparseArray<Barcode> codes = new SparseArray<>();
        // Formats starts at 0, so a detector built without setBarcodeFormats finds nothing here,
        // unlike Mobile Vision, where 0 (ALL_FORMATS) asks for every format.
        if ((formats & Barcode.QR_CODE) == 0)
            return codes;
        final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)));
        final Result[] results;
        try {
            results = new QRCodeMultiReader().decodeMultiple(bitmap);
        } catch (NotFoundException e) {
            return codes;
        }
        for (int i = 0; i < results.length; i++) {
            Rect box = null;
            for (ResultPoint point : results[i].getResultPoints()) {
                final int x = (int) point.getX(), y = (int) point.getY();
                if (box == null)
                    box = new Rect(x, y, x, y);
                else
                    box.union(x, y);
            }
            codes.put(i, new Barcode(results[i].getText(), box));
        }
        return codes;
    }
}
