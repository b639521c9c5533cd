/*
 * Renders text as a QR code bitmap at the requested pixel size, with an optional logo scaled to a
 * fifth of the width and drawn in the center. createQRCode encodes via ZXing, copies the bit
 * matrix into an ARGB pixel array, builds the bitmap and then hands it to addLogo. Empty content,
 * an encoding failure or a drawing failure yields null.
 */
package net.dalvavo.zhidianshop.qrutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class EncodingUtils {
    /**
     * 生成二维码图片
     * @param content 在二维码内的内容
     * @param widthPix 二维码宽度
     * @param heightPix 二维码高度
     * @param logoBm 需要放入的中心logo图片
     * @return Bitmap 生成的图片
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix,
                                      Bitmap logoBm) {

        try {
            // Null or empty content returns null before any encoding, so callers must handle a
            // null bitmap.
            if (content == null || "".equals(content)) {
                return null;
            }

            Map<EncodeHintType, Object>  hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Error correction H, ZXing's highest level, lets the code still scan with its center
            // hidden by a logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
          //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index: with widthPix 200, the module at x=3, y=2 sets
                        // pixels[403] to opaque black; unset modules become opaque white.
                        pixels[y * widthPix + x] = 0xff000000;
                    }
                    else
                    {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            //显示logo
            if(null!=logoBm){
                bitmap = addLogo(bitmap, logoBm);
            }
          return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {

            return null;
        }

        if (logo == null) {

            return src;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {

            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {

            return src;
        }

        //logo大小为二维码整体大小的1/5，计算缩放比例
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;//logo的缩放比例

        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            //缩放
            canvas.scale(scaleFactor, scaleFactor,srcWidth/2, srcHeight/2);
            //绘制
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure discards the result and returns null rather than the plain code.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
