/*
 * Gson fills the fields from JSON; radio_url maps to radioUrl, while image_url is matched by its
 * own field name. Every field starts as an empty string, so a key missing from the JSON leaves ""
 * rather than null. The setters let code build a station by hand.
 */
package com.normerio.radiousa.model;

import com.google.gson.annotations.SerializedName;

/**
 * A radio station as the API's JSON gives it.
 */
public class Model_Stations {
    private String id = "";
    private String name = "";
    @SerializedName("radio_url")
    private String radioUrl = "";
    private String image_url = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public void setRadioUrl(String radioUrl) {
        this.radioUrl = radioUrl;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
