/*
 * Declares the app-wide network contract: switch between environments, read the base URL for the
 * current one, and report whether URLs still need initialising.
 */
package com.bradenia.common.service

/**
 * 全局网络服务
 *
 */
interface NetService {
    /**
     * Each constant pairs a type string with a display label; BETA's type is "test" rather than
     * its own name.
     */
    enum class Environment(val type: String, val desc: String) {
        DEBUG("debug", "开发"),
        BETA("test", "测试"),
        PRERELEASE("prerelease", "预发布"),
        RELEASE("release", "正式"),
    }

    /**
     * 切换环境
     */
    fun selectNetEnvironment(environment: Environment)

    /**
     * 获取当前环境的 baseUrl
     */
    fun baseUrl(): String

    /**
     * 是否需要初始化
     */
    fun isNeedInitNetUrls(): Boolean
}
