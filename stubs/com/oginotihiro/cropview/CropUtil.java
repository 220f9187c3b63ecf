/*
 * Stand-in for com.oginotihiro:cropview's CropUtil (not served here): writes a cropped bitmap to a Uri as JPEG.
 */
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropUtil {
    public static boolean saveOutput(Context context, Uri uri, Bitmap bitmap, int quality) {
        try (OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                : context.getContentResolver().openOutputStream(uri)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            Log.e("CropUtil", "cannot save " + uri, e);
            return false;
        }
    }
}
