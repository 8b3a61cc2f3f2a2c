/*
 * Empty interface that declares nothing to implement.
 */
package com.bradenia.common.router

interface RouterShoppingCart {
}
