/*
 * Builds Analysis objects with a random mix of null and blank fields, so serializing them runs
 * through the getters' null defaults.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.bean.Location;

import java.util.ArrayList;

public class RandomAnalysisFactory {

    public static Analysis getRandomAnalysis() {
        Analysis a = new Analysis();
        // n is an integer from 0 to 9 inclusive.
        int n = (int) (Math.random() * 10);
        // 0 to 2 gives a null uuid, 3 the fixed uuid; both get a blank location and a new empty
        // event list.
        if (n <= 3) {
            if (n <= 2)
                a.setUuid(null);
            else
                a.setUuid("ff9259ffddffd2ffe07464ffe527ffdb1bffe82f37ffbc62");
            a.setLocation(new Location("", "", "", "", "", "", ""));
            a.setEvents(new ArrayList<Event>());
        } else if (n <= 6) {
            a.setUuid("ff9259ffddffd2ffe07464ffe527ffdb1bffe82f37ffbc62");
            if (n <= 5)
                a.setLocation(null);
            else
                a.setLocation(new Location("", "", "", "", "", "", ""));
            a.setEvents(new ArrayList<Event>());
        } else {
            a.setUuid("ff9259ffddffd2ffe07464ffe527ffdb1bffe82f37ffbc62");
            a.setLocation(new Location("", "", "", "", "", "", ""));
        }
        return a;
    }

}
