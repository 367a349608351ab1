/*
 * Singleton registry of IMessageHandler instances that passes android Message objects to them,
 * either to all of them or only to those whose runtime class equals a given class. Handlers are
 * kept in insertion order, and every lookup and dispatch walks the list from newest to oldest, so
 * the most recently added handler of a type is found first and receives messages first. The list
 * is not synchronized.
 */
package com.iflytek.elpmobile.pocket.manager;

import android.os.Message;

import com.iflytek.elpmobile.framework.message.IMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher {
    private static volatile MessageDispatcher instance;
    /**
     * Duplicates are allowed: a handler added twice receives each message twice, and removeHandler
     * removes only its first occurrence.
     */
    private List<IMessageHandler> messageHandlers;

    private MessageDispatcher(){
        messageHandlers = new ArrayList<IMessageHandler>();
    }

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized(MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    //根据类型，返回最后添加的匹配handler
    public IMessageHandler findHandler(Class<?> handlerClazz) {
        if (messageHandlers != null && !messageHandlers.isEmpty()) {
            for (int i = messageHandlers.size() - 1; i >= 0; --i) {
                IMessageHandler handler = messageHandlers.get(i);
                // An exact getClass match, so instances of subclasses of handlerClazz do not
                // match.
                if (handler.getClass() == handlerClazz) {
                    return handler;
                }
            }
        }
        return null;
    }

    public void addHandler(IMessageHandler handler) {
        messageHandlers.add(handler);
    }

    public void removeHandler(IMessageHandler handler) {
        messageHandlers.remove(handler);
    }

    //通知所有的handler
    public void broadcastWhat(int what) {
        // Message.obtain takes a Message from the global pool. The same instance goes to every
        // handler, so a field changed by one handler is seen by the handlers called after it.
        Message msg = Message.obtain();
        msg.what = what;
        // Walking backwards lets a handler remove itself during onMessage without the loop
        // skipping a handler; handlers added during dispatch sit past the start index and miss
        // this message.
        for (int i = messageHandlers.size() - 1; i >= 0; --i) {
            IMessageHandler handler = messageHandlers.get(i);
            handler.onMessage(msg);
        }
    }

    /**
     * The caller's Message is passed on unchanged to every handler.
     */
    public void broadcast(Message message) {
        for (int i = messageHandlers.size() - 1; i >= 0; --i) {
            IMessageHandler handler = messageHandlers.get(i);
            handler.onMessage(message);
        }
    }

    //指定通知某类handler
    public void sendWhatTo(int what, Class<?> handlerClazz) {
        // A Message is obtained even when no handler of that class is registered.
        Message msg = Message.obtain();
        msg.what = what;
        for (int i = messageHandlers.size() - 1; i >= 0; --i) {
            IMessageHandler handler = messageHandlers.get(i);
            if (handler.getClass() == handlerClazz) {
                handler.onMessage(msg);
            }
        }
    }

    public void sendTo(Message message, Class<?> handlerClazz) {
        for (int i = messageHandlers.size() - 1; i >= 0; --i) {
            IMessageHandler handler = messageHandlers.get(i);
            if (handler.getClass() == handlerClazz) {
                handler.onMessage(message);
            }
        }
    }
}
