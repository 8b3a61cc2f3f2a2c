/*
 * Looks up the owner lazily on each call and returns its ViewModelStore. Paired with
 * FragmentOwnerProducer, it yields a fragment's store.
 */
package com.meltevan.shopping.cart

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
