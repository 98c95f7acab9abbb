/*
 * Scales a Bitmap so its longer side is 120 pixels and saves it as a quality-30 JPEG under the
 * IxdeLix folder on external storage. It returns the file path, or null on an IOException.
 * Signpost and cross images each cycle through five file names, numbered 0 to 4, kept by two
 * static counters, so the sixth save of a kind replaces the first.
 */
package com.ixdelix.hud.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

        /**
         * Next file slot for cross images; it wraps from 4 back to 0.
         */
        private static int crossImageIndex = 0;
        /**
         * Next file slot for signpost images, wrapped the same way.
         */
        private static int SignpostImageIndex = 0;

        /**
         * 保存路标图是图片
         */
        public static String saveJpegImage(Bitmap bmp) {
            // The IxdeLix folder is not created here. If it is missing, opening the stream fails
            // and null is returned.
            String newFilePath = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator + "signpost" + SignpostImageIndex + ".jpeg";
            File file = new File(newFilePath);
            if (file.exists()) {
                file.delete();
            }

            // The slot advances before the write, so a failed save still uses up its slot.
            SignpostImageIndex++;
            if (SignpostImageIndex >= 5) {
                SignpostImageIndex = 0;
            }
            try {
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                Matrix matrix = new Matrix();
                float scaleWidth = 120f / width;
                float scaleHeight = 120f / height;
                // The smaller of the two factors is used for both axes, which keeps the aspect
                // ratio. For 240x480 the factors are 0.5 and 0.25, so 0.25 is used and the result
                // is 60x120.
                if (scaleHeight > scaleWidth) {
                    matrix.postScale(scaleWidth, scaleWidth);
                } else {
                    matrix.postScale(scaleHeight, scaleHeight);
                }
                Bitmap compressBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    compressBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);

                    out.flush();
                }
                return newFilePath;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Works like saveJpegImage but writes cross0 to cross4 using the cross counter; the folder
         * must already exist here too.
         */
        public static String saveJpegImage_I(Bitmap bmp) {
            String newFilePath = Environment.getExternalStorageDirectory() + File.separator + "IxdeLix" + File.separator + "cross" + crossImageIndex + ".jpeg";
            File file = new File(newFilePath);
            if (file.exists()) {
                file.delete();
            }

            crossImageIndex++;
            if (crossImageIndex >= 5) {
                crossImageIndex = 0;
            }

            try {
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                Matrix matrix = new Matrix();
                float scaleWidth = 120f / width;
                float scaleHeight = 120f / height;
                if (scaleHeight > scaleWidth) {
                    matrix.postScale(scaleWidth, scaleWidth);
                } else {
                    matrix.postScale(scaleHeight, scaleHeight);
                }
                Bitmap compressBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
                FileOutputStream out = new FileOutputStream(file);
                compressBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);

                out.flush();
                out.close();
                return newFilePath;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }
