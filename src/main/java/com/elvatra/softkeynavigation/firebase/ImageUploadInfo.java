/*
 * A plain bean with private fields and a getter and setter for each. Its property names imageName,
 * appURL and appPosition must match the field names in the stored data for the database to fill
 * them.
 */
package com.elvatra.softkeynavigation.firebase;

/**
 * One app of a list in the database, under root/Silver App Studio/<list>/: its name, its store
 * URL and its place in the list. The database fills it through the no-arg constructor and the
 * setters.
 */
public class ImageUploadInfo {

    private String imageName;
    private String appURL;
    private int appPosition;

    public ImageUploadInfo() {
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getAppURL() {
        return appURL;
    }

    public void setAppURL(String appURL) {
        this.appURL = appURL;
    }

    /**
     * The start screen shows a list in ascending order of this value, not in the order of the
     * entries' keys, as StartScreenTest checks.
     */
    public int getAppPosition() {
        return appPosition;
    }

    public void setAppPosition(int appPosition) {
        this.appPosition = appPosition;
    }
}
