/*
 * Process-wide holder for the current order's platform order number, package name, game id,
 * language and URL. Callers fetch the single instance through getInstance, fill it with the
 * setters and turn it into a JSONObject whose keys match the field names.
 */
package com.pritedor.xzc.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
    private static OrderInfo INSTANCE;
    private String pt_order_num;
    private String package_name;
    private String game_id;
    private String language;
    private String url;

    /**
     * Synchronized so two threads calling at once cannot each create an instance. The setters are
     * not synchronized, so the fields themselves are not guarded.
     */
    public synchronized static OrderInfo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OrderInfo();
        }
        return INSTANCE;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getLanguage() {
        return language;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPt_order_num() {
        return pt_order_num;
    }

    public String getUrl() {
        return url;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPt_order_num(String pt_order_num) {
        this.pt_order_num = pt_order_num;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * org.json's put removes the key when the value is null, so a field that was never set is
     * absent from the object rather than stored as null. A JSONException is rethrown unchecked.
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pt_order_num", pt_order_num);
            jsonObject.put("package_name", package_name);
            jsonObject.put("game_id", game_id);
            jsonObject.put("language", language);
            jsonObject.put("url", url);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return jsonObject;
    }
}
