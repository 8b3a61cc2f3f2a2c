/*
 * Builds a three-level province, city and area picker from the asset file province.json and
 * reports the chosen place as one string through a Callback. showPickerView loads the data via
 * initJsonData, which reads the file with GetJsonDataUtil and parses it with parseData.
 * initJsonData then fills three index-aligned lists that the picker shows, and the selection
 * listener reads those same lists back by index.
 */
package com.welbelio.youxuan.user.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.welbelio.youxuan.user.GetJsonDataUtil;
import com.welbelio.youxuan.user.bean.JsonBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddressDataUtil {

    private List<JsonBean> options1Items = new ArrayList<>();
    /**
     * Entry i holds the city names of province i, in the order of options1Items.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Entry [i][c] holds the area names of city c in province i, matching options2Items.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    private Context mContext;
    private Callback mCallback;

    public AddressDataUtil(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }


    /**
     * Receives the selected address text when the user confirms a pick.
     */
    interface Callback {
        void selectInfo(String address);
    }

    public void showPickerView() {// 弹出选择器
        initJsonData();
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            // Example: with picks (0, 1, 2) the text is province 0's picker text, then city 1 of
            // that province, then area 2 of that city, joined with no separator, and an empty
            // level adds "". The options2Items size check also guards options3Items, because both
            // lists gain one entry per province in the same loop.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = (options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "") +
                        (options2Items.size() > 0 &&
                                options2Items.get(options1).size() > 0 ?
                                options2Items.get(options1).get(option2) : "") +
                        (options2Items.size() > 0 &&
                                options3Items.get(options1).size() > 0 &&
                                options3Items.get(options1).get(option2).size() > 0 ?
                                options3Items.get(options1).get(option2).get(options3) : "");
                //返回结果
                mCallback.selectInfo(tx);
            }
        })
                .setTitleText("所在地区")
                .setDividerColor(Color.parseColor("#999999"))
                .setTextColorCenter(Color.parseColor("#333333")) //设置选中项文字颜色
                .setContentTextSize(16)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    private void initJsonData() {//解析数据

        //  获取json数据
        String jsonData = new GetJsonDataUtil().getJson(mContext, "province.json");
        //  用Gson 转成实体
        ArrayList<JsonBean> jsonBean = parseData(jsonData);

        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {// 遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {// 遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(CityName);//添加城市

                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // Copies the area names into a new list, so the picker's list is separate from the
                // bean's own list.
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());

                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

    }

    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // A non-object entry makes optJSONObject return null, and the resulting exception
                // ends parsing, as a malformed array does, returning the entries read so far.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
