package com.normerio.radiousa.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category of stations as the API's JSON gives it.
 */
public class Category {
    private String id = "";
    private String name = "";
    @SerializedName("url_covercat")
    private String urlCovercat = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrlCovercat() {
        return urlCovercat;
    }
}
