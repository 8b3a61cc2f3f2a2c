/*
 * Copies the search keyword from the intent extras, or from a given Bundle, into
 * SearchResultActivity.mSearchKey, and injects no services.
 */
package com.welbelio.youxuan.search.ui;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class SearchResultActivity_inject implements Inject<SearchResultActivity> {

	@Override
    public void injectAttrValue(SearchResultActivity target) {
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(SearchResultActivity target, Bundle parameters) {
        if(parameters == null){
            return;
        }
         // The current mSearchKey is passed as the default value, and a null Bundle returns before
         // this line.
         target.mSearchKey = ParameterSupport.getString(parameters, "searchKey",  target.mSearchKey);
    }

    @Override
    public void injectService(SearchResultActivity target) {
    }

}
