/*
 * Stand-in for the Places SDK's AutocompleteActivity (the served Places artifacts lack it, and a search needs
 * Google's Places server, which is not here): the user types a place's name, address, latitude and longitude. OK
 * returns the place, or RESULT_ERROR with a Status when the latitude or longitude is no valid number; Cancel returns
 * RESULT_CANCELED.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;
    static final String EXTRA_ID = "id";
    static final String EXTRA_NAME = "name";
    static final String EXTRA_ADDRESS = "address";
    static final String EXTRA_LAT_LNG = "lat_lng";
    static final String EXTRA_STATUS = "status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText name = field("Name", InputType.TYPE_CLASS_TEXT);
        final EditText address = field("Address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        final EditText latitude = field("Latitude", number);
        final EditText longitude = field("Longitude", number);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double lat;
                double lng;
                try {
                    lat = Double.parseDouble(latitude.getText().toString().trim());
                    lng = Double.parseDouble(longitude.getText().toString().trim());
                } catch (NumberFormatException e) {
                    lat = Double.NaN;
                    lng = Double.NaN;
                }
                if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
                    setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_STATUS, new Status(CommonStatusCodes.ERROR,
                            "Latitude must be a number from -90 to 90 and longitude one from -180 to 180")));
                    finish();
                    return;
                }
                String placeName = name.getText().toString().trim();
                String placeAddress = address.getText().toString().trim();
                // The id is a name-based UUID of the typed name, address and coordinates, so the
                // same entries always give the same id, whereas the Places SDK returns the place
                // ID that the Places service assigned to the chosen place.
                String id = UUID.nameUUIDFromBytes((placeName + "\n" + placeAddress + "\n" + lat + "," + lng)
                        .getBytes(StandardCharsets.UTF_8)).toString();
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_NAME, placeName)
                        .putExtra(EXTRA_ADDRESS, placeAddress).putExtra(EXTRA_LAT_LNG, new LatLng(lat, lng)));
                finish();
            }
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(name);
        layout.addView(address);
        layout.addView(latitude);
        layout.addView(longitude);
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
    }

    private EditText field(String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        return field;
    }
}
