package com.dravelor.xiaqihui.model;

/**
 * One payment stage of a site; status 0 is unpaid.
 */
public class PaymentData {
    private int status;
    private String stage_name;
    private String amount;

    public int getStatus() {
        return status;
    }

    public String getStage_name() {
        return stage_name;
    }

    public String getAmount() {
        return amount;
    }
}
