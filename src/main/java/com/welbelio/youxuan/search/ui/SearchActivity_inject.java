/*
 * Reads SearchActivity's next-step code and search keyword from the launching intent's extras, or
 * from a Bundle passed in, onto the activity's fields.
 */
package com.welbelio.youxuan.search.ui;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class SearchActivity_inject implements Inject<SearchActivity> {

	@Override
    public void injectAttrValue(SearchActivity target) {
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(SearchActivity target, Bundle parameters) {
        if(parameters == null){
            return;
        }
         // Each lookup passes the field's current value as its default, and a null Bundle skips
         // both lookups.
         target.mNextStep = ParameterSupport.getInt(parameters, "key_next_step",  target.mNextStep);
         target.mSearchKey = ParameterSupport.getString(parameters, "searchKey",  target.mSearchKey);
    }

    @Override
    public void injectService(SearchActivity target) {
    }

}
