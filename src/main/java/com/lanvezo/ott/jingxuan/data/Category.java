package com.lanvezo.ott.jingxuan.data;

/**
 * A channel type, shown by its name.
 */
public class Category {
    private String name;

    /**
     * The name is fixed at construction; there is no setter.
     */
    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
