package org.vv.vo;

import java.io.Serializable;

/**
 * One step of a recipe: its number, its text and the name of its picture.
 */
public class Step implements Serializable {
    private int id;
    private String c;
    private String img;

    public Step(int id, String c, String img) {
        this.id = id;
        this.c = c;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getC() {
        return c;
    }

    public String getImg() {
        return img;
    }
}
