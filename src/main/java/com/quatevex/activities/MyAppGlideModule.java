/*
 * Empty app-level Glide module whose annotation makes Glide generate the app's API.
 */
package com.quatevex.activities;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

}
