/*
 * A serializable recipe that ViewActivity reads as its "menu" extra, holding the title, the small
 * and large picture names, the ingredients text and the step list, each set through its setter.
 */
package org.vv.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One recipe of index.xml: its title, small and large picture names, ingredients and steps.
 */
public class Menu implements Serializable {
    private String title;
    private String sImgName;
    private String bImgName;
    private String content;
    private List<Step> steps;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getsImgName() {
        return sImgName;
    }

    public void setsImgName(String sImgName) {
        this.sImgName = sImgName;
    }

    public String getbImgName() {
        return bImgName;
    }

    public void setbImgName(String bImgName) {
        this.bImgName = bImgName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, so every caller shares one list.
     */
    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }
}
