/*
 * Reads the cached "init_data" JSON string from PrefsManager and pulls sections out of its
 * "results" object. The singleton parses "switch_list" once, at construction, into a key-to-status
 * map. The static getters parse the stored string again on every call: four return a SwitchIndex
 * for one sub-object, or null when nothing is cached or the key is absent. getComm_menu_List
 * builds the service menu and falls back to three built-in DrawerModel entries.
 */
package com.dalvario.model;

import android.text.TextUtils;

import com.dalvario.dgq.jjbHome.model.DrawerModel;
import com.dalvario.dgq.jjbHome.model.SwitchIndex;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JjbInit {

    /**
     * Single shared instance, created lazily by the first getJibInit call.
     */
    private static JjbInit jjbInit;
    /**
     * Maps each switch key to its integer status; a status that is not numeric is stored as 0,
     * e.g. {"a":{"status":"1"},"b":{"status":"x"}} gives a=1, b=0.
     */
    public Map<String, Integer> switch_list = new HashMap<>();
    private JjbInit(){
        init();
    }

    /**
     * 单例模式
     * @return
     */
    public static JjbInit getJibInit(){
        // Later calls reuse the first instance, so switch_list reflects the cache as it was at
        // that first call unless init is run again.
        if (jjbInit == null){
            jjbInit = new JjbInit();
        }
        return jjbInit;
    }

    /**
     * 获取init_data
     * @return
     */
    public  JjbInit init(){

        PrefsManager prefs = PrefsManager.getInstance();
        // The empty default means no init data has been cached yet; the parse is then skipped and
        // switch_list stays empty.
        String init_data = prefs.getString("init_data","");
        if(!TextUtils.isEmpty(init_data)) {
            try {
                JSONObject objInfo = new JSONObject(init_data);
                // getJSONObject throws when "results" or "switch_list" is absent; the catch below
                // then leaves the map as it is.
                JSONObject obj = objInfo.getJSONObject("results").getJSONObject("switch_list");
                Iterator it = obj.keys();
                while (it.hasNext()) {
                    // The raw Iterator yields Object, so concatenating with "" turns each key into
                    // a String.
                    String key = ""+it.next();
                    // Each entry must be an object holding "status"; if one is not, the exception
                    // ends the loop and only the keys already read stay in the map.
                    String jsonInfo = obj.getJSONObject(key).getString("status");
                    if(DbDecimalUtils.isNumeric(jsonInfo)){
                        switch_list.put(key,Integer.parseInt(jsonInfo));
                    }else{
                        switch_list.put(key,0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jjbInit;
    }

    /**
     * 获取首页弹窗信息
     * @return
     */
    public static SwitchIndex getPop(){
        // getPop, getNav, getFoundJobNav and getNotice share this pattern and differ only in the
        // key read: "popup_index" here. A missing key throws, is caught and gives null.
        PrefsManager prefs = PrefsManager.getInstance();
        String init_data = prefs.getString("init_data","");
        if(!TextUtils.isEmpty(init_data)) {
            try {
                JSONObject objInfo = new JSONObject(init_data);
                JSONObject obj = objInfo.getJSONObject("results").getJSONObject("popup_index");
                return JsonUtils.parseJson(obj,SwitchIndex.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取nav信息
     * @return
     */
    public static SwitchIndex getNav(){
        // Same as getPop, reading "nav_tip3".
        PrefsManager prefs = PrefsManager.getInstance();
        String init_data = prefs.getString("init_data","");
        if(!TextUtils.isEmpty(init_data)) {
            try {
                JSONObject objInfo = new JSONObject(init_data);
                JSONObject obj = objInfo.getJSONObject("results").getJSONObject("nav_tip3");
                return JsonUtils.parseJson(obj,SwitchIndex.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取找工作nav的消息角标
     * @return
     */
    public static SwitchIndex getFoundJobNav(){
        // Same as getPop, reading "nav_tip4".
        PrefsManager prefs = PrefsManager.getInstance();
        String init_data = prefs.getString("init_data","");
        if(!TextUtils.isEmpty(init_data)) {
            try {
                JSONObject objInfo = new JSONObject(init_data);
                JSONObject obj = objInfo.getJSONObject("results").getJSONObject("nav_tip4");
                return JsonUtils.parseJson(obj,SwitchIndex.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取消息角标
     * @return
     */
    public static SwitchIndex getNotice(){
        // Same as getPop, reading "push_tips".
        PrefsManager prefs = PrefsManager.getInstance();
        String init_data = prefs.getString("init_data","");
        if(!TextUtils.isEmpty(init_data)) {
            try {
                JSONObject objInfo = new JSONObject(init_data);
                JSONObject obj = objInfo.getJSONObject("results").getJSONObject("push_tips");
                return JsonUtils.parseJson(obj,SwitchIndex.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取服务数据
     * @return
     */
    public static List<DrawerModel> getComm_menu_List()  {
        List<DrawerModel> drawerModels = new ArrayList<>();
        PrefsManager prefs = PrefsManager.getInstance();
        String init_data = prefs.getString("init_data","");
        if(!TextUtils.isEmpty(init_data)) {
            try {
                JSONObject objInfo = new JSONObject(init_data);
                // optJSONArray yields null instead of throwing when "comm_menu" is absent, so a
                // missing menu reaches the fallback check below rather than the catch.
                JSONArray array = objInfo.getJSONObject("results").optJSONArray("comm_menu");
                drawerModels = JsonUtils.parseJsonArray(array,DrawerModel.class,drawerModels);
                // An empty parsed menu is replaced by the defaults, so the caller does not get an
                // empty list back from here.
                if(drawerModels == null || drawerModels.size() == 0){
                    drawerModels = addData(drawerModels);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                drawerModels = addData(drawerModels);
            }
        }else {
            drawerModels = addData(drawerModels);
        }
        return drawerModels;
    }

    // 给list添加数据
    private static List<DrawerModel> addData(List<DrawerModel> list){
        // Clearing first keeps the defaults from mixing with entries from a partly parsed menu;
        // the same list instance is filled and returned.
        list.clear();
        // Three fixed entries with ids 1 to 3, each ending with the value 8.
        list.add(new DrawerModel(1,"记加班","只记录加班小时数(超过正常上班8小时算加班);例如:周一上班11小时=正常上班8小时+加班3小时,则记录加班小时数3小时;",8));
        list.add(new DrawerModel(2,"记综合工时","当月实际工作小时数超过168小时,则为加班数(记录每天上班小时数);例如:本月工作日为21天X8小时=168小时;本月实际工作小时数超过168小时算加班;",8));
        list.add(new DrawerModel(3,"小时工/临时工","记录工作小时数和每小时工资,算出应得工资。例如临时工:每小时工资15元,工作10小时,则记录15元x10小时",8));
        return list;
    }
}
