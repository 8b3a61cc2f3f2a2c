/*
 * Search input screen. It shows hot and history keyword chips that it builds from SearchViewModel
 * live data. A submitted keyword either opens the search result page or is posted back through
 * EventBus before the screen closes, depending on mNextStep. onCreate injects the fields, fills
 * the box with mSearchKey, wires the observers and then requests both keyword lists. The result
 * page is opened only from the toSearchResultActivity observer, never straight from the keyboard
 * or chip handlers.
 */
package com.welbelio.youxuan.search.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.welbelio.youxuan.search.R
import com.bradenia.common.RouterConfig
import com.bradenia.common.event.SearchClassifyEvent
import com.bradenia.common.model.search.SearchModel
import com.bradenia.common.router.RouterSearch
import com.bradenia.common.vm.SearchViewModel
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.Router

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseActivity() {

    /**
     * Compared against the RouterConfig.Search next-step constants; any other value makes both the
     * keyboard handler and the result observer skip routing.
     */
    @JvmField
    var mNextStep = 0 // 0: 跳转搜索结果页    1: 返回指定的结果
    private val mSearchViewModel by viewModels<SearchViewModel>()
    @JvmField
    var mSearchKey = ""

    private val mAdapter = object :
        BaseQuickAdapter<SearchModel.PageGoods.Good, ViewHolder>(R.layout.search_input_item) {
        override fun convert(helper: ViewHolder, item: SearchModel.PageGoods.Good) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        Component.inject(this)
        mSearchViewModel.registerView(this)
        cancelView.setOnClickListener { finish() }
        v_history_delete.setOnClickListener {
            mSearchViewModel.historyClear()
        }
        // Prefills the box and puts the cursor after the last character, so typing appends to the
        // key.
        searchView.setText(mSearchKey)
        searchView.setSelection(searchView.length())
        initObservers()
        mSearchViewModel.getHotKeywords()
        mSearchViewModel.getHistoryKeywords()
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = mAdapter

        // Returns true only for the IME search action, consuming it. In result mode a blank text
        // is dropped. In return mode even blank text is handed back.
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = searchView.text.toString()
                if (mNextStep == RouterConfig.Search.VALUE_NEXT_STEP_SEARCH_RESULT) {
                    if (text.isNotBlank()) {
                        mSearchViewModel.saveSearchKey(text)
                    }
                } else {
                    returnKey(text)
                }
                true
            } else {
                false
            }
        }
    }

    private fun initObservers() {
        // Each emission clears and rebuilds the chips, so repeated emissions never stack
        // duplicates. Null lists and null entries are skipped, and hot == 1 adds the hot icon.
        mSearchViewModel.searchHotKeyWordsLiveData.observe(this) { list ->
            hotSearchView.removeAllViews()
            list?.forEach { model ->
                model?.apply {
                    val chipView =
                        createChipView(false, model.name.optToString(), model.hot == 1)
                    hotSearchView.addView(chipView)
                }
            }
            // Posted so focus is requested after the current layout pass rather than during the
            // observer callback.
            searchView.post {
                searchView.requestFocus()
            }
        }
        mSearchViewModel.searchHistoryKeyWordsLiveData.observe(this) { list ->
            historySearchView.removeAllViews()
            // A null or empty history hides the whole history section, including its delete
            // button.
            if (list.isNullOrEmpty()) {
                historyContainerView.isVisible = false
            } else {
                list?.forEach { history ->
                    history?.apply {
                        val chipView =
                            createChipView(true, history.word.toString(), false)
                        historySearchView.addView(chipView)
                    }
                }
                historyContainerView.isVisible = true
            }
        }
        // Result mode opens the result page with the emitted text. Return mode hands the text back
        // instead.
        mSearchViewModel.toSearchResultActivity.observe(this) { text ->
            if (mNextStep == RouterConfig.Search.VALUE_NEXT_STEP_SEARCH_RESULT)
                Router.withApi(RouterSearch::class.java).searchResult(mActivity, text)
            else if (mNextStep == RouterConfig.Search.VALUE_NEXT_STEP_RETURN_INPUT_KEY) {
                returnKey(text)
            }
        }
    }

    /**
     * Posts the keyword as a SearchClassifyEvent for a subscriber, then closes this screen.
     */
    private fun returnKey(text: String) {
        EventBus.getDefault().post(SearchClassifyEvent(text))
        finish()
    }

    class ViewHolder(view: View) : BaseViewHolder(view)

    /**
     * Builds a 12sp grey pill TextView with a rounded background. The hot icon sits at the start
     * edge only when isHot is true.
     */
    fun createChipView(isHistory: Boolean, text: String, isHot: Boolean): TextView {
        return TextView(mActivity).apply {
            textSize = 12f
            includeFontPadding = false
            setTextColor(Color.parseColor("#666666"))
            this.text = text
            setPadding(
                resources.getDimensionPixelSize(R.dimen.res_dp_16),
                resources.getDimensionPixelSize(R.dimen.res_dp_8),
                resources.getDimensionPixelSize(R.dimen.res_dp_16),
                resources.getDimensionPixelSize(R.dimen.res_dp_8)
            )
            setBackgroundResource(R.drawable.common_rounded_f4f4f4_20)
            if (isHot) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_search_hot,
                    0,
                    0,
                    0
                )
            } else {
                // Clears any start drawable explicitly so a non-hot chip never shows the hot icon.
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }
            // Tapping a chip copies its text into the search box, moves the cursor to the end and
            // saves it. Unlike the keyboard path, this always goes through saveSearchKey, even in
            // return mode.
            setOnClickListener {
                searchView.setText(text)
                searchView.setSelection(searchView.length())
                mSearchViewModel.saveSearchKey(searchView.text.toString())
            }
        }
    }
}
