/*
 * Groups one base URL for each of four build environments: debug, beta, prerelease and release.
 */
package com.bradenia.common

data class NetUrlConfig(
    val debugUrl: String,
    val betaUrl: String,
    val prereleaseUrl: String,
    val releaseUrl: String
)
