// Stand-in for MPAndroidChart's IDataSet (not served by any registry here): only the members this app and the stand-in chart call.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getColor();

    List<T> getValues();
}
