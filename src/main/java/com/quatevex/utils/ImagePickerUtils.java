package com.quatevex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * The Class ImagePickerUtils. Finishes an image pick for a fragment: once the storage permission
 * (request code 123) is granted it opens the gallery, and it hands the picked image's Uri, from
 * the camera (request code 0) or the gallery (request code 1), to its listener.
 */
public class ImagePickerUtils {
    private static final int REQUEST_PERMISSION = 123;
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 1;

    private final Fragment fragment;
    private final ImagePickerListener listener;
    /**
     * Handed back with every result, so one listener can tell several pickers apart.
     */
    private final int token;

    /**
     * Instantiates a new image picker utils.
     *
     * @param fragment the fragment that starts the pick and receives the results
     * @param listener the listener for the picked image
     * @param token    the token handed back with the image
     */
    public ImagePickerUtils(Fragment fragment, ImagePickerListener listener, int token) {
        this.fragment = fragment;
        this.listener = listener;
        this.token = token;
    }

    /**
     * Opens the gallery when every asked permission is granted; reports an error otherwise.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_GALLERY);
        } else {
            listener.onImageSelectionError(requestCode);
        }
    }

    /**
     * Hands the picked image to the listener. A cancelled pick reports nothing; a result without
     * an image reports an error with the request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri imageUri = null;
        if (data != null) {
            imageUri = data.getData();
            // The camera returns a small bitmap in the extras when no output file was given.
            if (imageUri == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                imageUri = Constants.getImageUri(fragment.getActivity(), (Bitmap) data.getExtras().get("data"));
            }
        }
        if (imageUri != null) {
            listener.onImageSelected(imageUri, token);
        } else {
            listener.onImageSelectionError(requestCode);
        }
    }

    /**
     * Receives the picked image, or the request code of a pick that failed.
     */
    public interface ImagePickerListener {
        void onImageSelected(Uri imageUri, int tokenForImagePickerUtils);

        void onImageSelectionError(int erroCode);
    }
}
