/*
 * Reads the JSON key "status" into code, exposed read-only through getCode.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("status")
    private String code;

    public String getCode() {
        return code;
    }
}
