/*
 * Renders a string as a square QR code bitmap with a logo in its center. ZXing encodes the text as
 * UTF-8 at the highest error correction level, and the quiet zone is cropped away. The logo is
 * scaled to fill a central square, and every other pixel is painted one of two dark colors or
 * white. The static logoScale is rewritten from the requested width on each call and read by the
 * drawing loop; an encoding failure is logged and null is returned.
 */
package com.dalvario.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtil {
    /**
     * Shared across calls: createQrCode overwrites it with width / 10 before any use, so the
     * initial 50 holds only until the first call.
     */
    private static int logoScale = 50;

    /**
     * 生成带 LOGO 的二维码图片
     */
    public static Bitmap createQrCode(String contents, int width, Bitmap logoBitmap) {
        Bitmap qrImage = null;
        try {
            // The logo square is a fifth of the requested width on each side.
            logoScale = width / 10;
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H gives the most redundancy, which the modules hidden under the logo rely on.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            com.google.zxing.qrcode.QRCodeWriter codeWriter = new com.google.zxing.qrcode.QRCodeWriter();
            com.google.zxing.common.BitMatrix bitMatrix = codeWriter.encode(contents, BarcodeFormat.QR_CODE, width, width, hints);
            // 补白去白边
            bitMatrix = cropMatrix(bitMatrix);
            Bitmap lb = Bitmap.createScaledBitmap(logoBitmap, width, width, false);
            // After cropping, the matrix can be smaller than width, so every later size comes from
            // bitMatrix rather than width.
            int bitMatrixWidth = bitMatrix.getWidth();
            int bitMatrixHeight = bitMatrix.getHeight();
            int halfW = bitMatrixWidth / 2;
            int halfH = bitMatrixHeight / 2;
            /**
             * 二维码中心边长约 2 * logoScale 像素的区域用 logo 填充
             */
            Matrix m = new Matrix();
            // Example: width 500 gives logoScale 50. The logo, first scaled to 500 by 500, is
            // scaled by 100 / 500 = 0.2 to 100 by 100, the size of the center square.
            float sx = (float) 2 * logoScale / lb.getWidth();
            float sy = (float) 2 * logoScale / lb.getHeight();
            m.setScale(sx, sy);// 设置缩放信息
            // 将logo图片按martix设置的信息缩放
            lb = Bitmap.createBitmap(lb, 0, 0, lb.getWidth(), lb.getHeight(), m, false);
            int[] pixels = new int[bitMatrix.getHeight() * bitMatrix.getWidth()];
            for (int y = 0; y < bitMatrix.getHeight(); y++) {
                for (int x = 0; x < bitMatrix.getWidth(); x++) {
                    // Bounds are strict, so the region is (2 * logoScale - 1) pixels wide.
                    if (x > halfW - logoScale && x < halfW + logoScale && y > halfH - logoScale && y < halfH + logoScale) {
                        // Subtracting halfW - logoScale maps the square onto the logo's own
                        // coordinates; with halfW 200 and logoScale 50, x runs 151 to 249 and
                        // reads logo columns 1 to 99.
                        pixels[y * bitMatrixWidth + x] = lb.getPixel(x - halfW + logoScale, y - halfH + logoScale);
                    } else {
                        if (bitMatrix.get(x, y)) {
                            // Dark modules get the first color. Those within 57.5 pixels of the
                            // top-left, bottom-left or top-right corner are then overwritten with
                            // the second color.
                            pixels[bitMatrix.getHeight() * y + x] = 0xFF111111;
                            // 部分区域颜色
                            if (x < 57.5 && (y < 57.5 || y >= bitMatrix.getWidth() - 57.5) || y < 57.5 && x >= bitMatrix.getHeight() - 57.5) {
                                pixels[bitMatrix.getWidth() * y + x] = 0xFF046FDB;
                            }
                        } else {
                            pixels[bitMatrix.getHeight() * y + x] = 0xffffffff;
                        }
                    }
                }
            }
            // The output bitmap is getHeight() by getHeight(), square.
            qrImage = Bitmap.createBitmap(bitMatrix.getHeight(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
            qrImage.setPixels(pixels, 0, bitMatrix.getHeight(), 0, 0, bitMatrix.getHeight(), bitMatrix.getHeight());
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrImage;
    }

    private static com.google.zxing.common.BitMatrix cropMatrix(com.google.zxing.common.BitMatrix matrix){
        // getEnclosingRectangle gives left, top, width and height of the set bits. The copy shifts
        // that box to the origin in a matrix one larger in each dimension.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        com.google.zxing.common.BitMatrix resMatrix = new com.google.zxing.common.BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for(int i=0; i<resWidth; i++){
            for(int j=0; j<resHeight; j++){
                if(matrix.get(i + rec[0], j + rec[1])){
                    resMatrix.set(i,j);
                }
            }
        }
        return resMatrix;
    }
}
