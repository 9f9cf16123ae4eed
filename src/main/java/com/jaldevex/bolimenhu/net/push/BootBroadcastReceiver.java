/*
 * Reacts to two broadcasts. An alarm action makes it report this device's identifier to the server
 * through a SoapAction, and the boot-completed action starts PushService, which then fetches push
 * messages. The receiver keeps no state, so each broadcast is handled on its own.
 */
package com.jaldevex.bolimenhu.net.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.jaldevex.bolimenhu.net.ProtocolManager;
import com.jaldevex.bolimenhu.net.SoapAction;

import org.json.JSONObject;

/**
 * 实现开机启动监听broadcast receiver
 */
public class BootBroadcastReceiver extends BroadcastReceiver{



    private void downloadData(Context context){
        // The Android ID read here is sent as the UUID parameter of the request.
        String andId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        SoapAction<String> action = new SoapAction<String>(SoapAction.ACTION_TYPE.ACTION_COMMON, "devicebook") {

            @Override
            protected String parseJson(String json) throws Exception {
                // Returns the value under the response's "msg" key as text; JSONObject throws if
                // the body is not an object or lacks that key, and the exception goes to
                // SoapAction's caller.
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.get("msg").toString();
            }

            @Override
            protected String parseJson(String json, String attr) throws Exception {
                JSONObject jsonObject = new JSONObject(json);
                // The caller's attr is used as the key, so this returns whichever field has
                // that name.
                return jsonObject.get(attr).toString();
            }
        };
        action.addJsonParam("UUID", andId);
        action.addJsonParam("PhoneType",1);
        action.addJsonParam("IP","");
        ProtocolManager.getProtocolManager().submitAction(action);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action =intent.getAction();
        Log.w(PushService.class.getName(), "onStart");
        // Any other action, including a null one, matches neither branch and is ignored.
        if("android.alarm.wise.action".equals(action)){
            //闹铃广播 定时去服务器拿第一个接口数据，不用走推送接口
            downloadData(context);
        }else if(Intent.ACTION_BOOT_COMPLETED.equals(action)){

            //不检查服务状态
            //开机广播
            Intent mBootIntent = new Intent(context, PushService.class);
            context.startService(mBootIntent);
        }
    }
}
