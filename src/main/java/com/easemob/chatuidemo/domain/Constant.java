package com.easemob.chatuidemo.domain;

/**
 * 常量类
 * 
 */
public class Constant {
    /**
     * 新好友的环信id
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 群聊
     */
    public static final String GROUP_USERNAME = "item_groups";

    // 语音通话或者视频通话的扩展
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
