/*
 * Stand-in for ZBar's Android API (net.sourceforge.zbar), whose native library is not to be had
 * here: only the members that ReadQR calls. The decoding hands on to ZXing.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Finds the codes in a Y800 image. */
public class ImageScanner {
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    /** The densities that ReadQR sets have no counterpart: ZXing chooses its own sampling. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Scans the image and returns how many symbols it found; getResults gives them. */
    public int scanImage(Image image) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getGrey(),
                image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            int type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? Symbol.QRCODE : Symbol.NONE;
            results = new SymbolSet(Collections.singletonList(new Symbol(type, result.getText())));
        } catch (NotFoundException e) {
            results = new SymbolSet(Collections.<Symbol>emptyList());
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
