/*
 * Stand-in for the Places SDK's TypeFilter (the served Places artifacts lack it; a search needs Google's Places
 * server, which is not here). The user types the place on the stand-in screen, so the filter narrows nothing.
 */
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
