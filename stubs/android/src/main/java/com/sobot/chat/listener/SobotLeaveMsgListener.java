/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which can't be had here:
 * the user asked to leave a message. The stand-in opens no chat, so it never calls back.
 */
package com.sobot.chat.listener;

public interface SobotLeaveMsgListener {

    void onLeaveMsg();
}
