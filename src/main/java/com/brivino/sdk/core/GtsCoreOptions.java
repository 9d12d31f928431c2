/*
 * Holds the settings passed to GtsCore.init, built through the fluent Builder. Each Builder setter
 * fills a public field and returns the builder, and build copies those fields into final ones.
 * Channel defaults to "3839" unless setChannel changes it, while gameId and key start as null and
 * GtsCore.init rejects them when empty. ChannelEnum maps channel strings to constants and lists
 * them.
 */
package com.brivino.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GtsCoreOptions {
    public final Context context;
    public final int orientation;
    public final String gameId;
    public final String key;
    public final String channel;

    /**
     * Values are copied at build time, so later changes to the Builder do not alter an options
     * object that was already built.
     */
    public GtsCoreOptions(Builder builder) {
        this.context = builder.context;
        this.gameId = builder.gameId;
        this.orientation = builder.orientation;
        this.key = builder.key;
        this.channel = builder.channel;
    }

    public Context getContext() {
        return context;
    }

    public String getGameId() {
        return gameId;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getKey() {
        return key;
    }

    public String getChannel() {
        return channel;
    }

    public enum ChannelEnum {
        M3839("3839"),

        M4399("4399"),

        ;

        public final String channel;


        /**
         * Returns a new list on each call in declaration order, here ["3839", "4399"].
         */
        public static List<String> getChannelList() {
            List<String> list = new ArrayList<>();
            for (ChannelEnum item:values()) {
                list.add(item.channel);
            }
            return list;
        }


        /**
         * Matching is exact and case-sensitive; an unknown or null channel returns null, since
         * equals is called on the constant's string and not on the argument.
         */
        public static ChannelEnum getEnum(String channel) {
            for (ChannelEnum item : values()) {
                if (item.channel.equals(channel)) {
                    return item;
                }
            }
            return null;
        }


        ChannelEnum(String channel) {
            this.channel = channel;
        }


    }

    @SuppressWarnings({"SameReturnValue"})
    public static class Builder {
        public Context context;
        public String gameId;
        // Stays 0 unless set; no range is checked here.
        public int orientation;
        public String key;
        // The default equals ChannelEnum.M3839's string; setChannel accepts any string, including
        // ones getEnum cannot map.
        public String channel = "3839";


        public GtsCoreOptions build() {
            return new GtsCoreOptions(this);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }


        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }
}
