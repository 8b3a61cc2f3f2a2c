/*
 * Copies a dynamic post's detail values from a Bundle into fields of StoreDynamicDetailActivity,
 * using either the launching intent's extras or a Bundle the caller supplies. injectService leaves
 * the activity untouched.
 */
package com.store.dynamic;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class StoreDynamicDetailActivity_inject implements Inject<StoreDynamicDetailActivity> {

	@Override
    public void injectAttrValue(StoreDynamicDetailActivity target) {
        // getExtras returns null when the intent carries no extras, and the two-argument overload
        // handles that case.
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(StoreDynamicDetailActivity target, Bundle parameters) {
        if(parameters == null){
            return;
        }
         // Keys map to fields by fixed string names, and each lookup passes the field's current
         // value as its default.
         target.mDynamicId = ParameterSupport.getString(parameters, "dynamicId",  target.mDynamicId);
         target.mIcon = ParameterSupport.getString(parameters, "icon",  target.mIcon);
         target.mCreateTime = ParameterSupport.getString(parameters, "createTime",  target.mCreateTime);
         target.mHasLike = ParameterSupport.getBoolean(parameters, "hasLike",  target.mHasLike);
         target.mImageArr = ParameterSupport.getStringArrayList(parameters, "imageArr",  target.mImageArr);
         target.mLikeNum = ParameterSupport.getInt(parameters, "likeNum",  target.mLikeNum);
         target.mName = ParameterSupport.getString(parameters, "name",  target.mName);
         target.mContent = ParameterSupport.getString(parameters, "content",  target.mContent);
    }

    @Override
    public void injectService(StoreDynamicDetailActivity target) {
    }

}
