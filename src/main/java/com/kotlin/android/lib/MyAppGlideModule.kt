/*
 * The annotation lets Glide's processor generate the app's Glide API.
 */
package com.kotlin.android.lib

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
