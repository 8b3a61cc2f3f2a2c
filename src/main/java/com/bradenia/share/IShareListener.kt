/*
 * Callbacks a share dialog uses to report a chosen platform or a cancel tap.
 */
package com.bradenia.share

/**
 * 点击事件监听
 */
interface IShareListener {

    fun onCancel()

    fun onShare(sharePlatform: SharePlatform)

}
