/*
 * Parses a province, city and area JSON asset off the main thread into Province objects, each
 * holding City objects with their County lists. doInBackground builds the list, and onPostExecute
 * picks a callback method by whether that list is empty.
 */
package com.bradenia.common.utils

import android.app.Activity
import android.os.AsyncTask
import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import org.json.JSONArray

/**
 * Loads the regions of the "province.json" asset in the background (provinces, their cities and
 * their counties) and hands them to the callback, or reports a failure.
 */
@Suppress("DEPRECATION")
class AddressInitTask(private val activity: Activity, private val callback: InitCallback) :
    AsyncTask<Void, Void, ArrayList<Province>>() {

    interface InitCallback {
        fun onDataInitFailure()
        fun onDataInitSuccess(provinceList: ArrayList<Province>)
    }

    override fun doInBackground(vararg params: Void?): ArrayList<Province> {
        val provinces = ArrayList<Province>()
        try {
            // Reads the whole asset into one string; use closes the reader even when reading
            // fails.
            val data = JSONArray(activity.assets.open("province.json").bufferedReader().use { it.readText() })
            for (i in 0 until data.length()) {
                val provinceJson = data.getJSONObject(i)
                // Each province object needs "name" and a "city" array, and each city needs "name"
                // and an "area" array of strings; a missing key throws and ends in the catch.
                val province = Province(provinceJson.getString("name"))
                val cities = provinceJson.getJSONArray("city")
                for (c in 0 until cities.length()) {
                    val cityJson = cities.getJSONObject(c)
                    val city = City(cityJson.getString("name"))
                    val areas = cityJson.getJSONArray("area")
                    for (a in 0 until areas.length()) {
                        city.counties.add(County(areas.getString(a)))
                    }
                    province.cities.add(city)
                }
                provinces.add(province)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing drops the provinces already parsed before the failure, so a partial list is
            // never delivered.
            provinces.clear()
        }
        return provinces
    }

    override fun onPostExecute(result: ArrayList<Province>) {
        // Empty means failure, so an asset holding an empty array is also reported through
        // onDataInitFailure.
        if (result.isEmpty()) callback.onDataInitFailure() else callback.onDataInitSuccess(result)
    }
}
