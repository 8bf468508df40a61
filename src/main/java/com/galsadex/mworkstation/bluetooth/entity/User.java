package com.galsadex.mworkstation.bluetooth.entity;

/**
 * Sample data that the Bluetooth test pages send as JSON.
 */
public class User {
    private String name;
    private int age;

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "User{name='" + name + "', age=" + age + "}";
    }
}
