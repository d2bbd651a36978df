package com.torbedor.iReader.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code bitmaps built with ZXing's QRCodeWriter.
 */
public class QrCodeUtil {

    /**
     * Encodes content into a width x height QR bitmap in backgroundColor, its modules in moduleColor.
     * A non-null logo is drawn in the centre at a fifth of the width. When cachePath
     * names an existing decodable file, that file is returned instead; a new bitmap is saved there.
     * A null level means L.
     */
    public static Bitmap createQrBitmap(String content, int width, int height, int backgroundColor, int moduleColor,
                                        Bitmap logo, String cachePath, ErrorCorrectionLevel level) throws WriterException {
        if (FILE.isExist(cachePath)) {
            Bitmap cached = null;
            try (FileInputStream in = new FileInputStream(cachePath)) {
                cached = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                LOG.E("createQrBitmap", e.getMessage());
            }
            if (cached != null) {
                return cached;
            }
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, level == null ? ErrorCorrectionLevel.L : level);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? moduleColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (!BitmapUtil.isInvalid(logo)) {
            int size = width / 5;
            int left = (width - size) / 2, top = (height - size) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        BitmapUtil.saveBitmap(bitmap, cachePath);
        return bitmap;
    }
}
