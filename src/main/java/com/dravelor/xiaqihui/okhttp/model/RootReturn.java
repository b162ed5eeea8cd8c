package com.dravelor.xiaqihui.okhttp.model;

/**
 * The envelope of every reply: status "1" is success, "0" failure, msg the server's message.
 */
public class RootReturn {
    private String status;
    private String msg;

    public boolean isSuccessful() {
        return "1".equals(status);
    }

    public String getMessage() {
        return msg;
    }
}
