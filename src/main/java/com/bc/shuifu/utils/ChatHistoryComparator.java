/*
 * Holds two comparators over (last message time, conversation) pairs: one puts the newest
 * conversations first, the other puts pinned conversations first in the order of the pinned list
 * read when it is built.
 */
package com.bc.shuifu.utils;

import android.util.Pair;

import com.bc.shuifu.activity.chat.chatui.utils.TopUtils;
import com.easemob.chat.EMConversation;

import java.util.Comparator;
import java.util.List;

/**
 * 会话列表排序：按最后消息时间、按置顶
 */
public class ChatHistoryComparator {

    /**
     * 最后一条消息较新的在前（Pair.first为最后消息时间）
     */
    public static class CompareTime implements Comparator<Pair<Long, EMConversation>> {
        @Override
        public int compare(Pair<Long, EMConversation> a, Pair<Long, EMConversation> b) {
            // The arguments are swapped to sort newest first: times 100 and 200 put 200 first.
            return b.first.compareTo(a.first);
        }
    }

    /**
     * 置顶的会话在前，按置顶列表中的顺序（最近置顶的在前）；未置顶的相等，保持原顺序
     */
    public static class CompareTop implements Comparator<Pair<Long, EMConversation>> {
        /**
         * Read once per comparator, so a list pinned after construction is not seen by it.
         */
        private final List<String> topList = TopUtils.getTopList();

        @Override
        public int compare(Pair<Long, EMConversation> a, Pair<Long, EMConversation> b) {
            // Integer.compare avoids the overflow that subtracting MAX_VALUE from a small index
            // would cause.
            return Integer.compare(rank(a), rank(b));
        }

        private int rank(Pair<Long, EMConversation> p) {
            int i = topList.indexOf(p.second.getUserName());
            // All unpinned conversations get the same rank, so a stable sort leaves them in their
            // previous order.
            return i < 0 ? Integer.MAX_VALUE : i;
        }
    }
}
