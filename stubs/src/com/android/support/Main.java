// Stand-in for an injected outside loader (com.android.support.Main): only logs its start.
package com.android.support;

import android.content.Context;
import android.util.Log;

public class Main {
    public static void Start(Context context) {
        Log.d("Main", "Start " + context.getPackageName());
    }
}
