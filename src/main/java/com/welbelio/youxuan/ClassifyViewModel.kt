/*
 * Loads category lists for a two-pane screen through HomeApi.classifyCategory. A null id asks for
 * the top level: its topCategories fill leftListLiveData, and a second request for the first top
 * category's id fills rightListLiveData with its subCategories. A non-null id fills only the right
 * list. If isOk fails, the response's desc goes to showToastLiveData instead.
 */
package com.welbelio.youxuan

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.welbelio.youxuan.api.HomeApi
import com.welbelio.youxuan.model.ClassifyModel
import com.bradenia.common.utils.ext.isOk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 描述:分类
 */
class ClassifyViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Both lists are set with postValue, so they can be updated from a background thread.
     */
    val leftListLiveData = MutableLiveData<List<ClassifyModel.TopCategory>?>()
    val rightListLiveData = MutableLiveData<List<ClassifyModel.SubCategory>?>()

    /**
     * Pass null for the first load; pass a top category id when the user picks one on the left.
     */
    fun getData(categoryId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            execute(
                NetworkRepository.get(HomeApi::class.java).classifyCategory(categoryId),
                object : CommonObserver<BaseResponse<ClassifyModel>>(this@ClassifyViewModel) {
                    // The captured categoryId argument, not anything in the response, decides
                    // which pane this result fills.
                    override fun onNext(t: BaseResponse<ClassifyModel>) {
                        //如果是一级
                        if (categoryId == null) {
                            // 放入左侧集合
                            leftListLiveData.postValue(t.data?.topCategories)
                            // A null data or list gives 0, so no follow-up request is made and the
                            // right list stays as it was.
                            val size = t.data?.topCategories?.size ?: 0
                            // When any top category comes back, the first one's subcategory list
                            // is fetched.
                            if (size > 0) {
                                // 获取二级的列表
                                val topCategory = t.data?.topCategories?.get(0)

                                // For example, a top list of three entries leads to one nested
                                // request, for the first entry's id only.
                                topCategory?.let {
                                    execute(
                                        NetworkRepository.get(HomeApi::class.java)
                                            .classifyCategory(it.id),
                                        object :
                                            CommonObserver<BaseResponse<ClassifyModel>>(this@ClassifyViewModel) {
                                            // Only subCategories are read from this nested
                                            // response; any top list it carries is ignored.
                                            override fun onNext(t: BaseResponse<ClassifyModel>) {
                                                // 放入右侧集合
                                                rightListLiveData.postValue(t.data?.subCategories)
                                            }
                                        })
                                }

                            }
                        } else { // 不为1级了
                            if (t.isOk()) {
                                // 放入右侧集合
                                rightListLiveData.postValue(t.data?.subCategories)
                            } else {
                                // On failure the right list keeps its previous value.
                                showToastLiveData.postValue(t.desc)
                            }
                        }
                    }
                })
        }
    }


}
