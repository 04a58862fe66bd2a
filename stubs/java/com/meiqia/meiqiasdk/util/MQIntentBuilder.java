// Stand-in for the Meiqia customer-service SDK: builds the Intent for the SDK's conversation screen,
// carrying the image path to send first. That screen is MQConversationActivity, a stand-in with no chat server.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class MQIntentBuilder {
    public static final String CONVERSATION_ACTIVITY = "com.meiqia.meiqiasdk.activity.MQConversationActivity";
    public static final String PRE_SEND_IMAGE_PATH = "preSendImagePath";
    private final Context context;
    private File preSendImage;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public MQIntentBuilder setPreSendImageMessage(File image) {
        this.preSendImage = image;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent();
        intent.setClassName(context, CONVERSATION_ACTIVITY);
        if (preSendImage != null) {
            intent.putExtra(PRE_SEND_IMAGE_PATH, preSendImage.getAbsolutePath());
        }
        return intent;
    }
}
