/*
 * Declares a class with an empty companion object and no other members.
 */
package com.bradenia.share

class ShareConfig {

    companion object {

    }

}
