package com.iflytek.somusic.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import unnamed.ServerConfig;
import unnamed.SoMusicApp;

/**
 * Recommends the app to a friend: opens the SMS composer with the friend-recommend text of the
 * server config. The body is empty while no config has arrived.
 */
public class SendMessageMgr {
    private Context context;

    public SendMessageMgr(Context context) {
        this.context = context;
    }

    public void send() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        ServerConfig config = SoMusicApp.getInstance().peekConfigResult();
        if (config != null) {
            intent.putExtra("sms_body", config.getFriendRecommendContent());
        }
        context.startActivity(intent);
    }
}
