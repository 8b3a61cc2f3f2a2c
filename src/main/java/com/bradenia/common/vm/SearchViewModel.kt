/*
 * Backs a search screen: it fetches hot keywords and search results through SearchApi, and reads,
 * saves and clears local search history through the database's search DAO. Each public method
 * launches a coroutine on the IO dispatcher and publishes through postValue, so callers observe
 * the LiveData fields instead of using return values. The network methods set loadingLiveData true
 * before execute and false once it returns. Saving a keyword re-reads the history and then emits
 * the keyword on toSearchResultActivity.
 */
package com.bradenia.common.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kotlin.android.dao.CommonDatabase
import com.kotlin.android.dao.search.SearchHistory
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.bradenia.common.api.search.SearchApi
import com.bradenia.common.api.search.SearchReqModel
import com.bradenia.common.model.search.SearchHotKeywordsModel
import com.bradenia.common.model.search.SearchModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchViewModel(application: Application) : BaseViewModel(application) {

    val searchHotKeyWordsLiveData = MutableLiveData<List<SearchHotKeywordsModel>>()
    /**
     * Nullable because historyClear posts null instead of an empty list, so observers must treat
     * null as no history.
     */
    val searchHistoryKeyWordsLiveData = MutableLiveData<List<SearchHistory>?>()
    val searchLiveData = MutableLiveData<SearchModel>()
    /**
     * Carries the keyword just saved by saveSearchKey, posted after the refreshed history list.
     */
    val toSearchResultActivity = MutableLiveData<String>()

    fun getHotKeywords() {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            execute(
                NetworkRepository.get(SearchApi::class.java).hotSearch(),
                object : CommonObserver<BaseResponse<List<SearchHotKeywordsModel>>>(this@SearchViewModel) {
                    override fun onNext(t: BaseResponse<List<SearchHotKeywordsModel>>) {
                        searchHotKeyWordsLiveData.postValue(t.data)
                    }
                }
            )
            loadingLiveData.postValue(false)
        }
    }

    fun getHistoryKeywords() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = CommonDatabase.getInstance(getApplication()).searchDao()
                .getData().sortedByDescending { it.updateTimeMillis }
            searchHistoryKeyWordsLiveData.postValue(list)
        }
    }

    fun search(body: SearchReqModel) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            execute(
                NetworkRepository.get(SearchApi::class.java).search(body),
                object : CommonObserver<BaseResponse<SearchModel>>(this@SearchViewModel) {
                    override fun onNext(t: BaseResponse<SearchModel>) {
                        searchLiveData.postValue(t.data)
                    }
                }
            )
            loadingLiveData.postValue(false)
        }
    }

    fun saveSearchKey(keyword: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The timestamp goes in as a String, which is why the history sorts compare text.
            val searchHistory = SearchHistory(keyword, System.currentTimeMillis().toString())
            CommonDatabase.getInstance(getApplication()).searchDao().insert(searchHistory)
            val list = CommonDatabase.getInstance(getApplication()).searchDao()
                .getData().sortedByDescending { it.updateTimeMillis }
            searchHistoryKeyWordsLiveData.postValue(list)
            toSearchResultActivity.postValue(keyword)
        }
    }

    fun historyClear() {
        viewModelScope.launch(Dispatchers.IO) {
            val searchHistoryList = CommonDatabase.getInstance(getApplication()).searchDao().getData()
            // Deletes exactly the rows returned by the getData call above.
            CommonDatabase.getInstance(getApplication()).searchDao().delete(searchHistoryList)
            searchHistoryKeyWordsLiveData.postValue(null)
        }
    }

}
