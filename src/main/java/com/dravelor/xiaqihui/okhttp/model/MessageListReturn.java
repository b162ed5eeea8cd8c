/*
 * A message list reply: RootReturn's status and message plus the list of messages.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.MessageItem;

import java.util.List;

/**
 * 消息列表
 */
public class MessageListReturn extends RootReturn {
    private List<MessageItem> list;

    public List<MessageItem> getList() {
        return list;
    }
}
