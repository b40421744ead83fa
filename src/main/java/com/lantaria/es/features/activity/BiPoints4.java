/*
 * Holds the integer x and y coordinates of four corners (upper-left, upper-right, lower-left and
 * lower-right) as a plain mutable value object with a getter and setter for each coordinate.
 */
package com.lantaria.es.features.activity;

public class BiPoints4 {
    /**
     * The fields are package-private, so classes in this package can read and write them directly
     * as well as through the accessors; each is 0 until set.
     */
    int leftUpX;
    int rightUpX;
    int leftDownX;
    int rightDownX;
    int leftUpY;
    int rightUpY;
    int leftDownY;
    int rightDownY;

    public int getLeftUpX() {
        return leftUpX;
    }

    public void setLeftUpX(int leftUpX) {
        this.leftUpX = leftUpX;
    }

    public int getRightUpX() {
        return rightUpX;
    }

    public void setRightUpX(int rightUpX) {
        this.rightUpX = rightUpX;
    }

    public int getLeftDownX() {
        return leftDownX;
    }

    public void setLeftDownX(int leftDownX) {
        this.leftDownX = leftDownX;
    }

    public int getRightDownX() {
        return rightDownX;
    }

    public void setRightDownX(int rightDownX) {
        this.rightDownX = rightDownX;
    }

    public int getLeftUpY() {
        return leftUpY;
    }

    public void setLeftUpY(int leftUpY) {
        this.leftUpY = leftUpY;
    }

    public int getRightUpY() {
        return rightUpY;
    }

    public void setRightUpY(int rightUpY) {
        this.rightUpY = rightUpY;
    }

    public int getLeftDownY() {
        return leftDownY;
    }

    public void setLeftDownY(int leftDownY) {
        this.leftDownY = leftDownY;
    }

    public int getRightDownY() {
        return rightDownY;
    }

    public void setRightDownY(int rightDownY) {
        this.rightDownY = rightDownY;
    }
}
