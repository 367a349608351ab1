/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which can't be had here:
 * what the chat screen's title shows.
 */
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    Default
}
