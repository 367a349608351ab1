/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which can't be had here:
 * taps on links in the chat. The stand-in opens no chat, so it never calls back.
 */
package com.sobot.chat.listener;

public interface HyperlinkListener {

    void onUrlClick(String url);

    void onEmailClick(String email);

    void onPhoneClick(String phone);
}
