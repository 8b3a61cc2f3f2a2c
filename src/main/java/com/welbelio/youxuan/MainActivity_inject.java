/*
 * Fills MainActivity's category id, sub-category id and pager index from the launching intent's
 * extras or from a given Bundle, passing each field's current value as the lookup default.
 */
package com.welbelio.youxuan;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class MainActivity_inject implements Inject<MainActivity> {

	@Override
    public void injectAttrValue(MainActivity target) {
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(MainActivity target, Bundle parameters) {
        // A missing Bundle, as when the intent has no extras, leaves all three fields as they
        // were.
        if(parameters == null){
            return;
        }
         target.mSubCategoryId = ParameterSupport.getString(parameters, "key_classify_sub_category_id",  target.mSubCategoryId);
         target.mPagerIndex = ParameterSupport.getInt(parameters, "key_main_index",  target.mPagerIndex);
         target.mCategoryId = ParameterSupport.getString(parameters, "key_classify_category_id",  target.mCategoryId);
    }

    @Override
    public void injectService(MainActivity target) {
    }

}
