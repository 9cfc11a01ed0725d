package com.lanbevex.mu;

import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Unity activity that a game's MainActivity extends. Unity calls the methods below by name;
 * the JSON data it passes fills the role and order fields, each key named as its field, and a key
 * that is absent keeps the field's last value.
 */
public class CommonBaseActivity extends UnityPlayerActivity {
    public String roleId, roleName, roleLevel, zoneId, zoneName, roleCTime;
    public String orderId, orderServer, orderProductid, orderGoodsname, orderMoney;

    public static void Print(String msg) {
        Log.d("Unity", msg);
    }

    private void readData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            roleId = json.optString("roleId", roleId);
            roleName = json.optString("roleName", roleName);
            roleLevel = json.optString("roleLevel", roleLevel);
            zoneId = json.optString("zoneId", zoneId);
            zoneName = json.optString("zoneName", zoneName);
            roleCTime = json.optString("roleCTime", roleCTime);
            orderId = json.optString("orderId", orderId);
            orderServer = json.optString("orderServer", orderServer);
            orderProductid = json.optString("orderProductid", orderProductid);
            orderGoodsname = json.optString("orderGoodsname", orderGoodsname);
            orderMoney = json.optString("orderMoney", orderMoney);
        } catch (JSONException e) {
            Print("bad data from Unity: " + data);
        }
    }

    public void AddMethob(String methobtype, String data) {
    }

    public void CreateRole(String data) {
        readData(data);
    }

    public void Exit() {
    }

    public void Login() {
    }

    public void LoginOut() {
    }

    public void PointOut(String data) {
        readData(data);
    }

    public void UpdateLevel(String data) {
        readData(data);
    }

    public void UpdatePlayerInfo(String data) {
        readData(data);
    }

    public void reStartApp() {
    }
}
