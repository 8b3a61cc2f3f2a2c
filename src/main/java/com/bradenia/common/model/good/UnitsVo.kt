/*
 * Immutable pair of a numeric id and a non-null name.
 */
package com.bradenia.common.model.good

data class UnitsVo( val id: Int, val name: String)
