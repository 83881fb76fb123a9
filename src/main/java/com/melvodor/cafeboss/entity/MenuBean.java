/*
 * Menu entry whose icon resource id, name, separator text and target are all fixed by the
 * constructor and only read afterwards.
 */
package com.melvodor.cafeboss.entity;

/**
 * 菜单项：图标、名称、分隔说明、跳转目标
 */
public class MenuBean {

    /**
     * Integer rather than int so that null can mean no icon; MenuAdapter then leaves the image
     * alone.
     */
    private Integer icon;
    private String name;
    private String separator;
    private String target;
    private String title;

    public MenuBean(Integer icon, String name, String separator, String target) {
        this.icon = icon;
        this.name = name;
        this.separator = separator;
        this.target = target;
    }

    public Integer getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSeparator() {
        return separator;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }
}
