/*
 * Describes one selectable type of a goods item; unitsVo and selected are non-null, so they must
 * be given on construction.
 */
package com.bradenia.common.model.good

data class GoodsType(
        var boxNum: Int?,
        var goodsId: String?,
        var id: String?,
        var name: String?,
        var num: Int?,
        var units: String?,
        val unitsVo: List<UnitsVo>,
        var selected: Boolean
)
