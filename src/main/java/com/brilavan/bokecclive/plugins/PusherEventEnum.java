/*
 * Names the pusher events sent to JS; each constant overrides toString to give its event name, for
 * example LOGIN_EVENT gives "loginEvent".
 */
package com.brilavan.bokecclive.plugins;

/**
 * 推流事件
 */
public enum PusherEventEnum {

    LOGIN_EVENT(){
        @Override
        public String toString() {
            return "loginEvent";
        }
    },
    PUSH_EVENT(){
        @Override
        public String toString() {
            return "pushEvent";
        }
    };
}
