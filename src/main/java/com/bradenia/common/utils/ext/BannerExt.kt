/*
 * Adds a create extension to any Banner that passes the banner itself, with an activity, a Glide
 * request manager, the items, a view model and an indicator layout, to BannerUtils and returns
 * what its create builds.
 */
package com.bradenia.common.utils.ext

import android.app.Activity
import android.widget.LinearLayout
import com.bumptech.glide.RequestManager
import com.kotlin.android.lib.ui.BaseViewModel
import com.bradenia.common.utils.BannerExampleAdapter
import com.bradenia.common.utils.BannerItem
import com.bradenia.common.utils.BannerUtils
import com.youth.banner.Banner

fun Banner<*, *>.create(
    activity: Activity,
    mGlideRequestManager: RequestManager,
    data: List<BannerItem>,
    viewModel: BaseViewModel,
    indicatorLinearLayout: LinearLayout
): Banner<BannerItem, BannerExampleAdapter> = BannerUtils(
    activity, mGlideRequestManager, this, data, viewModel,indicatorLinearLayout
).create()
