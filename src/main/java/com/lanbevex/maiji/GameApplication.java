package com.lanbevex.maiji;

import android.app.Application;
import android.content.Context;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.util.ParamsUtil;

/**
 * The game's Application: hands the app to the SDK before any activity starts.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MJSdkImpl.getInstance().attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MJSdkImpl.getInstance().applicationOnCreate(this);
        ParamsUtil.init(this);
    }
}
