/*
 * Lazily created singleton that sets up the request layer. init must run before any request: it
 * creates the shared Volley queue, without which enqueue fails with CODE_MINUS_1, and binds
 * SessionStore to its preferences file. initLog and setServer only forward to ApiLog and
 * SessionManager.
 */
package com.cynonex.api;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 *  Weiju Api Interface
 *
 */
public class ApiFacade {

    private static ApiFacade instance = null;

    public static ApiFacade getInstance() {
        if(instance == null) {
            instance = new ApiFacade();
        }
        return instance;
    }

    public void init(Context context) {
        RequestDispatcher.init(context);
        SessionStore.getInstance().init2(context);
    }

    /**
     * 设置api log的导出路径和是否输出log
     * @param context 上下文context
     * @param isExporting 是否输出log
     * @param logPath 导出文件的目录
     */
    public void initLog(Context context,boolean isExporting,String logPath){
        ApiLog.setEnabled(isExporting);
        ApiLog.initLogDir(context,logPath);
    }

    public void setServer(String host, int port) {
        SessionManager.getInstance().setHost(host);
        SessionManager.getInstance().setPort(port);
    }


    /**
     * 将一个对象转换为json
     */
    public String toJson(Object object){
        // Uses the same snake_case policy as VolleyRequest's Gson, so a field fooBar is written as
        // foo_bar.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return gson.toJson(object);
    }

}
