/*
 * Holds an avatar, job id and name, a recommend flag, a CaseData list and several text passages on
 * top of BaseData, all behind plain getters and setters.
 */
package com.dravelor.xiaqihui.model;

import java.util.List;

public class DesignTeamItem extends BaseData {
    private String avatar;
    private String job_id;
    /**
     * Kept as an int flag; this class gives its values no meaning and leaves it at 0 until set.
     */
    private int is_recommend;
    private String job_name;
    private List<CaseData> case_list;
    private String intro;
    private String idea;
    private String honor;
    private String intro_short;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public List<CaseData> getCase_list() {
        return case_list;
    }

    /**
     * Stores the given list reference as is, so the getter hands back that same list and later
     * changes by either side are visible to both; it is null if never set.
     */
    public void setCase_list(List<CaseData> case_list) {
        this.case_list = case_list;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIdea() {
        return idea;
    }

    public void setIdea(String idea) {
        this.idea = idea;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getIntro_short() {
        return intro_short;
    }

    public void setIntro_short(String intro_short) {
        this.intro_short = intro_short;
    }
}
