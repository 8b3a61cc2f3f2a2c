/*
 * Implements RouterShoppingCart but defines no methods of its own.
 */
package com.bradenia.common.router;

public final class RouterShoppingCartRouterApiGenerated implements RouterShoppingCart{
}
