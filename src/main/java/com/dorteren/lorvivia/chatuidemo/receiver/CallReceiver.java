/*
 * Broadcast receiver for incoming calls. While DemoHelper reports a logged-in user, it reads the
 * caller and call-type extras and logs the call; otherwise it does nothing.
 */
package com.dorteren.lorvivia.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorteren.lorvivia.chatuidemo.DemoHelper;
import com.easemob.util.EMLog;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(DemoHelper.getInstance().isLoggedIn()){
            //拨打方username
            intent.getStringExtra("from");
            //call type
            intent.getStringExtra("type");
            EMLog.d("CallReceiver", "app received a incoming call");
        }
    }
}
