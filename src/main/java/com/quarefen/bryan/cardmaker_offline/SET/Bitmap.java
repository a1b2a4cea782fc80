/*
 * Loads an image file into a downscaled bitmap, turns it upright from its EXIF orientation tag,
 * and picks a thumbnail size from a bitmap's width. decodeFile reads the file twice, first for
 * bounds and then for pixels at the caller's sample size, and then passes the result through
 * rotateImage. getThumbSize stands apart and reads only the width.
 */
package com.quarefen.bryan.cardmaker_offline.SET;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Bitmap {



    public static int getThumbSize(android.graphics.Bitmap bitmap) {
        int ThumbSize = 250;
        // Buckets are tested from the smallest up, so the first bound above the width wins: a
        // width of 800 fails the 300 and 600 tests and gets 750, and any width of 2000 or more
        // gets 2000.
        if (bitmap.getWidth() < 300) {
            ThumbSize = 250;
        } else if (bitmap.getWidth() < 600) {
            ThumbSize = 500;
        } else if (bitmap.getWidth() < 1000) {
            ThumbSize = 750;
        } else if (bitmap.getWidth() < 2000) {
            ThumbSize = 1500;
        } else if (bitmap.getWidth() < 4000) {
            ThumbSize = 2000;
        } else if (bitmap.getWidth() >= 4000) {
            ThumbSize = 2000;
        }
        return ThumbSize;
    }

    //可以自動判斷橫向或縱向旋轉
    public static android.graphics.Bitmap rotateImage(android.graphics.Bitmap bmp, String filename) {
        // A null bitmap comes back unchanged. If the EXIF data cannot be read, orientation stays
        // 0, which matches no case, so the copy is made with an unrotated matrix. A 90 or 270 turn
        // swaps width and height in the result.
        if (bmp != null) {
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(filename);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();

            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            bmp = android.graphics.Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
        }
        return bmp;

    }


    // decodes image and scales it to reduce memory consumption
    public static android.graphics.Bitmap decodeFile(File f, int inSampleSize) {    //inSampleSize 為取小數值  如 10 ,表示原來的幾分一
        // Returns null when the file is missing, cannot be read or decoded, or decoding runs out
        // of memory.
        try {

            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass fills only the size fields of o and allocates no pixels. It needs
            // its own stream because decoding consumes the one it reads.
            o.inJustDecodeBounds = true;
            FileInputStream bounds = new FileInputStream(f.getAbsolutePath());
            BitmapFactory.decodeStream(bounds, null, o);
            bounds.close();


            // setup decode params
            o.inSampleSize = inSampleSize;//圖片長、寬縮小為原本1/X
            // The sample size divides each side, so 4 turns a 4000 by 3000 image into 1000 by 750.
            // A value of 1 or less keeps full size.
            o.inTempStorage = new byte[48 * 1024];
            o.inJustDecodeBounds = false;  // 读取上限: 您所指定的图片容量. 真的读取了才能被回传


            // decode bitmap

            FileInputStream pixels = new FileInputStream(f.getAbsolutePath());
            android.graphics.Bitmap bmp1 = BitmapFactory.decodeStream(pixels, null, o);
            pixels.close();
            // A file that exists but cannot be decoded as an image yields null here rather than an
            // exception.
            if (bmp1 == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp1.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
            //在这里调用自动判断横竖向图片的方法

            bmp1 = rotateImage(bmp1, f.getAbsolutePath());

            return bmp1;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }

}
