/*
 * Holds the navigation timing of one page as a name, a url and a set of public long timestamps
 * that callers write directly. asJsonArray turns them into a keyless JSON array for harvesting,
 * copy builds an independent instance with the same values, and has reports whether another
 * instance carries the same name, url and listed timings. Nothing is checked when fields are
 * written; the url is checked only when the array is built.
 */
package com.blueware.agent.android;

import com.blueware.agent.android.harvest.type.HarvestableArray;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

public class PageTiming extends HarvestableArray {
    /**
     * name and url start as empty strings rather than null, so has() can compare them on a fresh
     * instance.
     */
    public String name = "";
    public String url = "";
    /**
     * Each timing stays 0 until a caller sets it; no unit or origin is applied here, so values go
     * out exactly as written.
     */
    public long connectStart;
    public long connectEnd;
    public long domComplete;
    public long domContentLoadedEventEnd;
    public long domContentLoadedEventStart;
    public long domLoading;
    public long domainLookupEnd;
    public long domainLookupStart;
    public long fetchStart;
    public long loadEventEnd;
    public long loadEventStart;
    public long navigationStart;
    public long redirectEnd;
    public long redirectStart;
    public long requestStart;
    public long responseEnd;
    public long responseStart;
    public long secureConnectionStart;
    public long unloadEventEnd;
    public long unloadEventStart;
    public long domInteractive;

    /**
     * Only name has a setter; every other field is assigned directly.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public JsonArray asJsonArray() {
        JsonArray jsonArray = new JsonArray();

        // An invalid url yields no array at all
        try {
            // When notEmpty throws, the caller gets null rather than a partial array and must be
            // ready for that.
            notEmpty(this.url);
        } catch (Exception e) {
            return null;
        }

        // Values carry no keys, so this order is the format: url at index 0, the 21 timings at 1
        // to 21 and name at 22, 23 elements in all; domInteractive sits at index 6, after
        // domContentLoadedEventStart rather than in declaration order, and moving any line shifts
        // every later index.
        jsonArray.add(new JsonPrimitive(this.url));
        jsonArray.add(new JsonPrimitive(this.connectStart));
        jsonArray.add(new JsonPrimitive(this.connectEnd));
        jsonArray.add(new JsonPrimitive(this.domComplete));
        jsonArray.add(new JsonPrimitive(this.domContentLoadedEventEnd));
        jsonArray.add(new JsonPrimitive(this.domContentLoadedEventStart));
        jsonArray.add(new JsonPrimitive(this.domInteractive));
        jsonArray.add(new JsonPrimitive(this.domLoading));
        jsonArray.add(new JsonPrimitive(this.domainLookupEnd));
        jsonArray.add(new JsonPrimitive(this.domainLookupStart));
        jsonArray.add(new JsonPrimitive(this.fetchStart));
        jsonArray.add(new JsonPrimitive(this.loadEventEnd));
        jsonArray.add(new JsonPrimitive(this.loadEventStart));
        jsonArray.add(new JsonPrimitive(this.navigationStart));
        jsonArray.add(new JsonPrimitive(this.redirectEnd));
        jsonArray.add(new JsonPrimitive(this.redirectStart));
        jsonArray.add(new JsonPrimitive(this.requestStart));
        jsonArray.add(new JsonPrimitive(this.responseEnd));
        jsonArray.add(new JsonPrimitive(this.responseStart));
        jsonArray.add(new JsonPrimitive(this.secureConnectionStart));
        jsonArray.add(new JsonPrimitive(this.unloadEventEnd));
        jsonArray.add(new JsonPrimitive(this.unloadEventStart));
        // name goes last even though it is the first field declared.
        jsonArray.add(new JsonPrimitive(this.name));

        return jsonArray;
    }

    /**
     * Every field is duplicated.
     */
    public PageTiming copy() {
        // Every field is a String or a primitive, so field-by-field assignment gives an instance
        // whose later writes never reach the original.
        PageTiming copy = new PageTiming();

        copy.name = name;
        copy.url = url;
        copy.connectStart = connectStart;
        copy.connectEnd = connectEnd;
        copy.domComplete = domComplete;
        copy.domContentLoadedEventEnd = domContentLoadedEventEnd;
        copy.domContentLoadedEventStart = domContentLoadedEventStart;
        copy.domLoading = domLoading;
        copy.domainLookupEnd = domainLookupEnd;
        copy.domainLookupStart = domainLookupStart;
        copy.fetchStart = fetchStart;
        copy.loadEventEnd = loadEventEnd;
        copy.loadEventStart = loadEventStart;
        copy.navigationStart = navigationStart;
        copy.redirectEnd = redirectEnd;
        copy.redirectStart = redirectStart;
        copy.requestStart = requestStart;
        copy.responseEnd = responseEnd;
        copy.responseStart = responseStart;
        copy.secureConnectionStart = secureConnectionStart;
        copy.unloadEventEnd = unloadEventEnd;
        copy.unloadEventStart = unloadEventStart;
        // A new field must be added here as well as in asJsonArray, or copies and harvested arrays
        // will lose it.
        copy.domInteractive = domInteractive;

        return copy;
    }

    // For comparison to other Page Timing instances
    public boolean has(PageTiming pageTiming) {
        // Strings are compared with equals and longs with ==, stopping at the first difference;
        // this is not an equals override, so collections will not use it.
        return this.name.equals(pageTiming.name)
            && this.url.equals(pageTiming.url)
            && this.connectStart == pageTiming.connectStart
            && this.connectEnd == pageTiming.connectEnd
            && this.domComplete == pageTiming.domComplete
            && this.domContentLoadedEventEnd == pageTiming.domContentLoadedEventEnd
            && this.domContentLoadedEventStart == pageTiming.domContentLoadedEventStart
            && this.domLoading == pageTiming.domLoading
            && this.domainLookupEnd == pageTiming.domainLookupEnd
            && this.domainLookupStart == pageTiming.domainLookupStart
            && this.fetchStart == pageTiming.fetchStart
            && this.loadEventEnd == pageTiming.loadEventEnd
            && this.navigationStart == pageTiming.navigationStart
            && this.loadEventStart == pageTiming.loadEventStart
            && this.redirectEnd == pageTiming.redirectEnd
            && this.redirectStart == pageTiming.redirectStart
            && this.requestStart == pageTiming.requestStart;
    }
}
