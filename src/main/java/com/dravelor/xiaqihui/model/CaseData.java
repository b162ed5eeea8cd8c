/*
 * Holds layout id and name, space, start time, area, city and description on top of BaseImageData.
 * Every field is a String, and all but description have both a getter and a setter.
 */
package com.dravelor.xiaqihui.model;

public class CaseData extends BaseImageData {

    private String layout_id;
    private String space;
    private String layout_name;
    private String start_time;
    private String area_name;
    private String city_name;
    private String description;

    public String getLayout_id() {
        return layout_id;
    }

    public void setLayout_id(String layout_id) {
        this.layout_id = layout_id;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getLayout_name() {
        return layout_name;
    }

    public void setLayout_name(String layout_name) {
        this.layout_name = layout_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
    /**
     * No matching setter exists for description, and this class never assigns it, so the getter
     * returns null until something outside these accessors fills the field.
     */
    public String getDescription() {
        return description;
    }
}
