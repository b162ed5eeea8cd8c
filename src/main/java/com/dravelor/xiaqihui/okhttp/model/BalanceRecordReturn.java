/*
 * Holds a balance string, an int `more` value and a list of MessageTypeItem records. None of them
 * has a setter, so each keeps its default, 0 or null, unless it is filled by means outside this
 * class's methods.
 */
package com.dravelor.xiaqihui.okhttp.model;

import com.dravelor.xiaqihui.model.MessageTypeItem;

import java.util.List;

public class BalanceRecordReturn extends RootReturn
{

    /**
     * 用户余额金额
     */
    private String user_balance;

    /**
     * 是否有更多信息
     */
    private int more;

    /**
     * 交易记录 list
     */
    private List<MessageTypeItem> log_list;

    /**
     * 用户余额金额
     *
     * @return
     */
    public String getUser_balance()
    {
        return user_balance;
    }

    /**
     * 是否有更多信息
     *
     * @return
     */
    public int getMore()
    {
        return more;
    }


    /**
     * 交易记录 list
     *
     * @return
     */
    public List<MessageTypeItem> getLog_list()
    {
        // Returns the stored list itself, not a copy.
        return log_list;
    }

}
