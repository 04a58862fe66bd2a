// Stand-in for the Easemob chat service: the app only logs out of it when it exits, and this project has
// no chat server, so there is no session to end.
package com.easemob.chat;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    public static EMChatManager getInstance() {
        return instance;
    }

    public void logout() {
    }
}
