package com.rich.winner.money.analytics;

import android.content.Context;
import android.os.Bundle;

import com.rich.winner.money.MyApplication;

import java.util.Map;

import org.json.JSONObject;

import x.y.z.j;
import x.y.z.k;

/**
 * The name-only overload goes straight to the analytics tracker's reportEvent; the other
 * overloads pass this sender and their payload to j.a.
 */
public class SdkEventSender implements k {
    @Override
    public void a(Context context, String eventName) {
        MyApplication.getInstance().getAnalyticsTracker().reportEvent(context, eventName);
    }

    @Override
    public void a(Context context, String eventName, Bundle bundle) {
        j.a(this, context, eventName, bundle);
    }

    @Override
    public void a(Context context, String eventName, Map<String, Object> params) {
        j.a(this, context, eventName, params);
    }

    @Override
    public void a(Context context, String eventName, JSONObject params) {
        j.a(this, context, eventName, params);
    }
}
