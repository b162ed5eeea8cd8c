/*
 * Holds age, work_years, craft id and name, cert_sn, star, service_num, exp_years and avatar on
 * top of BaseData, each behind a plain getter and setter with no checks or conversion.
 */
package com.dravelor.xiaqihui.model;

public class WorkerData extends BaseData {

    /**
     * age, work_years and star are kept as Strings, so any numeric use needs parsing by the
     * caller; nothing here validates their content.
     */
    private String age;
    private String work_years;
    private String craft_id;
    private String cert_sn;
    private String star;
    /**
     * service_num and exp_years are ints that default to 0, so an unset value cannot be told apart
     * from a real 0.
     */
    private int service_num;
    private String craft_name;
    private int exp_years;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWork_years() {
        return work_years;
    }

    public void setWork_years(String work_years) {
        this.work_years = work_years;
    }

    public String getCraft_id() {
        return craft_id;
    }

    public void setCraft_id(String craft_id) {
        this.craft_id = craft_id;
    }

    public String getCert_sn() {
        return cert_sn;
    }

    public void setCert_sn(String cert_sn) {
        this.cert_sn = cert_sn;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public int getService_num() {
        return service_num;
    }

    public void setService_num(int service_num) {
        this.service_num = service_num;
    }

    public String getCraft_name() {
        return craft_name;
    }

    public void setCraft_name(String craft_name) {
        this.craft_name = craft_name;
    }

    public int getExp_years() {
        return exp_years;
    }

    public void setExp_years(int exp_years) {
        this.exp_years = exp_years;
    }
}
