/*
 * Lets a Step travel in an Android Parcel by writing its order, name, visibility and patterns,
 * then rebuilding them in CREATOR through the Parcel constructor. Patterns are flattened to a list
 * of JSON strings on write and parsed back one by one on read, so the rebuilt patrones is always a
 * JsonArray. Its ListManager mirrors Step's but reads the separate "stepsParcelable" key.
 */
package com.galdanex.appmobileatentus.models.apiresponses;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galdanex.appmobileatentus.helpers.ApiGaldanexHelper;
import com.galdanex.appmobileatentus.helpers.StorageHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StepParcelable extends Step implements Parcelable {
    protected StepParcelable(Parcel in) {
        // Reads must follow writeToParcel's order exactly (int, string, value, list), so a change
        // on one side must also be made on the other.
        paso_orden = in.readInt();
        paso_nombre = in.readString();
        visible = (boolean) in.readValue(Boolean.class.getClassLoader());
        // timeouts is not parcelled, so it stays null on an instance built here.
        ArrayList<String> arrayElements = in.readArrayList(String.class.getClassLoader());
        JsonArray jsonElements = new JsonArray();
        for (int j = 0; j < arrayElements.size(); j++) {
            jsonElements.add(ApiGaldanexHelper.gson.fromJson(arrayElements.get(j), JsonElement.class));
        }
        patrones = jsonElements;
    }

    public static final Creator<StepParcelable> CREATOR = new Creator<StepParcelable>() {
        @Override
        public StepParcelable createFromParcel(Parcel in) {
            return new StepParcelable(in);
        }

        @Override
        public StepParcelable[] newArray(int size) {
            return new StepParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes paso_orden, so a step with a null order throws NullPointerException
        // here.
        dest.writeInt(paso_orden);
        dest.writeString(paso_nombre);
        dest.writeValue(visible);
        ArrayList<String> jsonElements = new ArrayList<>();
        // A null patrones writes an empty list, which the reading side turns into an empty
        // JsonArray rather than null.
        if (getPatrones() != null) {
            JsonArray patrones = getPatrones().getAsJsonArray();
            for (int i = 0; i < patrones.size(); i++) {
                jsonElements.add(patrones.get(i).toString());
            }
        }
        dest.writeList(jsonElements);
    }

    public static class ListManager {
        //Creates List<StepParcelable> from JSON String
        public static List<StepParcelable> jsonStringToList(String stepsListString, boolean isVisible) {
            Type stepType = new TypeToken<List<StepParcelable>>() {
            }.getType();
            List<StepParcelable> steps = ApiGaldanexHelper.gson.fromJson(stepsListString, stepType);
            // Same visibility filter as Step.ListManager, applied to StepParcelable objects so the
            // results can be parcelled directly.
            if (isVisible && steps != null) {
                List<StepParcelable> visibleSteps = new ArrayList<>();

                for (StepParcelable step : steps) {
                    if (step.isVisible())
                        visibleSteps.add(step);
                }
                return visibleSteps;
            }
            return steps;
        }

        //Creates List<StepParcelable> from SharedPreferences
        public static List<StepParcelable> sharedPreferencesStepsToList(Context context, boolean isVisible) {
            List<StepParcelable> steps = StepParcelable.ListManager.jsonStringToList(StorageHelper.getAttributeFromSharedPreferences("stepsParcelable", context), isVisible);
            return steps!=null ? steps : new ArrayList<>();
        }
    }
}
