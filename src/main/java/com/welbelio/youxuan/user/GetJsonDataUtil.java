/*
 * Reads a text file from the app's assets into one String for JSON parsing.
 */
package com.welbelio.youxuan.user;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取，读完或出错都关闭
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line breaks, so the lines are joined directly; whitespace
                // between JSON tokens is not needed.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On failure the text read so far is returned, which is empty if the file never
            // opened.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
