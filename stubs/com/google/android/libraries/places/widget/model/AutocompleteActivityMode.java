/*
 * Stand-in for the Places SDK's AutocompleteActivityMode (the served Places artifacts lack it; a search needs
 * Google's Places server, which is not here). The stand-in screen looks the same in every mode.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    OVERLAY
}
