package com.quatevex.activities;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options of the generated API for MyAppGlideModule. GlideRequests stores its default
 * options as this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
