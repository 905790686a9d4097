/*
 * Stand-in for Google Mobile Vision's BarcodeDetector (not served). QR codes (format 256) are
 * decoded with ZXing; other formats are not looked for.
 */
package l1;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

public class b_2 extends k1.b_2<a_2> {
    private static final int QR_CODE = 256;

    private final int formats;

    private b_2(int formats) {
        this.formats = formats;
    }

    public static class a_2 {
        private int formats;

        public a_2(Context context) {
        }

        public a_2 b(int formats) {
            this.formats = formats;
            return this;
        }

        public b_2 a() {
            return new b_2(formats);
        }
    }

    /**
     * Ids are the codes' positions in ZXing's result. The box spans the points ZXing reports for
     * each code (its finder patterns).
     */
    @Override
    protected SparseArray<l1.a_2> detect(byte[] nv21, int width, int height) {
        final SparseArray<l1.a_2> codes = new SparseArray<>();
        if ((formats & QR_CODE) == 0)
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
            codes.put(i, new l1.a_2(results[i].getText(), box));
        }
        return codes;
    }
}
