package com.quatevex.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * The Class ImagePickerUtils: what BaseFragment hands its permission and activity results to, and
 * the listener that BaseActionBarActivity implements. Nothing in the app constructs a picker, so
 * the results it is handed end here.
 */
public class ImagePickerUtils {

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Receives the picked image, or the request code of a pick that failed.
     */
    public interface ImagePickerListener {
        void onImageSelected(Uri imageUri, int tokenForImagePickerUtils);

        void onImageSelectionError(int erroCode);
    }
}
