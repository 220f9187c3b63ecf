/*
 * Stand-in for com.oginotihiro:cropview's CropView (not served here): shows the picked image and gives its centred
 * square as the crop.
 */
package com.oginotihiro.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;

public class CropView extends ImageView {
    private Uri source;
    private Bitmap bitmap;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CropView of(Uri uri) {
        source = uri;
        return this;
    }

    /**
     * This changes nothing here: getOutput always cuts the centred square, and the user cannot
     * move or zoom the crop as in cropview.
     */
    public CropView asSquare() {
        return this;
    }

    public void initialize(Activity activity) {
        bitmap = null;
        try (InputStream in = activity.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("CropView", "cannot load " + source, e);
        }
        setImageBitmap(bitmap);
    }

    public Bitmap getOutput() {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }
}
