/*
 * Gathers the page timings, resource timings and an optional guid for one WebView into a single
 * harvestable record, and serializes them as a nested JSON array. One shared instance is kept per
 * webViewId: newInstance reuses it while the id matches and replaces it when the id changes.
 * buildSummary records device and app details once, at construction. Callers then add data through
 * the add methods, and asJsonArray emits four arrays in this order: summary, timings, resources,
 * guid.
 */
package com.blueware.agent.android;

import android.os.Build;

import com.blueware.agent.android.harvest.type.HarvestableArray;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.blueware.agent.android.util.CarrierInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.pelrovo.agent.android.core.utils.AppUtils;

import java.util.ArrayList;
import java.util.UUID;

public class PageSummary extends HarvestableArray
{
  /**
   * Volatile so the double-checked locking in newInstance publishes a fully constructed object to
   * other threads.
   */
  private static volatile PageSummary instance;
  public String pageName;
  private int maxPageTimings = 15;
  private ArrayList<PageTiming> pageTimings = new ArrayList();
  private ArrayList<ResourceTiming> resourceData = new ArrayList();
  private String pageTag;
  private SummaryInfo summary;
  /**
   * newInstance compares this value to decide whether to reuse the instance, and sets it right
   * after construction.
   */
  private String webViewId = "";
  private String blueWareGuid;

  private PageSummary(String pageName)
  {
    this.pageName = pageName;
    this.summary = buildSummary(pageName);
  }

  /**
   * Battery, memory and carrier are read once here and never refreshed, so they describe the
   * moment the instance was created.
   */
  private SummaryInfo buildSummary(String name)
  {
    SummaryInfo summaryInfo = new SummaryInfo();
    summaryInfo.uuid = UUID.randomUUID().toString();
    summaryInfo.local = (Agent.getDeviceInformation().getCountryName() + " " + Agent.getDeviceInformation().getRegionName());
    summaryInfo.power = (AppUtils.getBattertWithoutReceiver(BlueWare.getApplicationContext()) + "");
    summaryInfo.name = name;
    // Without a context, operator stays null and asJsonArray writes an empty string in its place.
    if (BlueWare.getApplicationContext() != null)
      summaryInfo.operator = CarrierInfo.carrierNameFromContext(BlueWare.getApplicationContext());
    summaryInfo.osversion = Build.VERSION.RELEASE;
    summaryInfo.appversion = Agent.getApplicationInformation().getAppVersion();
    summaryInfo.memory = (AppUtils.getDeviceUsableMemory(BlueWare.getApplicationContext()) + "MB可用");
    return summaryInfo;
  }

  /**
   * The outer check skips the lock when the instance already matches; the inner check repeats it
   * under the lock, so concurrent calls with the same new id build only one object. For example,
   * newInstance("a") twice returns the same object, then newInstance("b") replaces it and its
   * data.
   */
  public static PageSummary newInstance(String webViewId)
  {
    if ((instance == null) || (!instance.webViewId.equals(webViewId)))
      synchronized (PageSummary.class)
      {
        if ((instance == null) || (!instance.webViewId.equals(webViewId)))
        {
          PageSummary summary = new PageSummary("Mobile/Summary/WebView/" + webViewId);
          summary.webViewId = webViewId;
          instance = summary;
        }
      }
    return instance;
  }

  /**
   * Returns null until newInstance has been called.
   */
  public static PageSummary getInstance()
  {
    return instance;
  }

  /**
   * Rejects null and any timing that an existing entry's has() matches, then stores a copy so
   * later changes by the caller do not reach the list.
   */
  public boolean addPageData(PageTiming pageTiming)
  {
    if (pageTiming == null)
      return false;
    if (this.pageTimings == null)
      this.pageTimings = new ArrayList();
    for (int i = 0; i < this.pageTimings.size(); i++)
    {
      if ((this.pageTimings.get(i) != null) && (this.pageTimings.get(i).has(pageTiming)))
        return false;
    }
    if (this.pageTimings.size() > this.maxPageTimings)
    {
      AgentLogManager.getAgentLog().info("max pagetiming  excceed ,remove last one");
      // Drops the newest entry before adding, so the cap is loose: size must exceed 15 first, so
      // the list can reach 16.
      this.pageTimings.remove(this.pageTimings.size() - 1);
    }
    this.pageTimings.add(pageTiming.copy());
    return true;
  }

  /**
   * Unlike addPageData, there is no duplicate check and no size cap here.
   */
  public boolean addResourceData(ResourceTiming data)
  {
    if (data == null)
      return false;
    if (this.resourceData == null)
      this.resourceData = new ArrayList();
    this.resourceData.add(data);
    return true;
  }

  /**
   * A null or empty guid returns false and keeps the previous guid.
   */
  public boolean addBlueWareGuid(String guid)
  {
    if ((!"".equals(guid)) && (guid != null))
    {
      this.blueWareGuid = guid;
      return true;
    }
    return false;
  }

  public void clearAll()
  {
    if (this.pageTimings != null)
      this.pageTimings.clear();
    if (this.resourceData != null)
      this.resourceData.clear();
  }

  /**
   * Returns the live list rather than a copy, so callers can change this summary through it.
   */
  public ArrayList<PageTiming> getPageTimingModelList()
  {
    return this.pageTimings;
  }

  @Override
  public JsonArray asJsonArray()
  {
    JsonArray result = new JsonArray();
    JsonArray summaryArray = new JsonArray();
    // With a null summary, the first element is an empty array. A name of
    // "Mobile/Summary/WebView/42" is written as "42".
    if (this.summary != null)
    {
      // WebView summaries report only the part after the last slash
      if (this.summary.name.contains("Mobile/Summary/WebView/"))
        summaryArray.add(new JsonPrimitive(this.summary.name.substring(this.summary.name.lastIndexOf("/") + 1)));
      else
        summaryArray.add(new JsonPrimitive(this.summary.name));
      summaryArray.add(new JsonPrimitive(this.summary.local));
      summaryArray.add(new JsonPrimitive(this.summary.os));
      summaryArray.add(new JsonPrimitive(this.summary.osversion));
      summaryArray.add(new JsonPrimitive(this.summary.power));
      summaryArray.add(new JsonPrimitive(this.summary.uuid));
      if (this.summary.operator != null)
        summaryArray.add(new JsonPrimitive(this.summary.operator));
      else
        summaryArray.add(new JsonPrimitive(""));
      summaryArray.add(new JsonPrimitive(this.summary.appversion));
      summaryArray.add(new JsonPrimitive(this.summary.memory));
    }
    result.add(summaryArray);
    JsonArray timingArray = new JsonArray();
    for (int i = 0; i < this.pageTimings.size(); i++)
    {
      PageTiming pageTiming = this.pageTimings.get(i);
      if (pageTiming != null)
        timingArray.add(pageTiming.asJsonArray());
    }
    result.add(timingArray);
    JsonArray resourceArray = new JsonArray();
    // Entries are not null-checked here; addResourceData is the only method shown that adds to
    // this list, and it refuses null.
    for (int j = 0; j < this.resourceData.size(); j++)
      resourceArray.add(this.resourceData.get(j).asJsonObject());
    result.add(resourceArray);
    JsonArray guidArray = new JsonArray();
    // The guid array stays empty when no guid was set, so the result always has four elements.
    if ((!"".equals(this.blueWareGuid)) && (this.blueWareGuid != null))
      guidArray.add(new JsonPrimitive(this.blueWareGuid));
    result.add(guidArray);
    return result;
  }

  /**
   * Returns true as soon as any entry of other's list has() one of this summary's timings,
   * comparing every pair; a null argument or a null list gives false.
   */
  public boolean has(PageSummary other)
  {
    if ((other != null) && (this.pageTimings != null) && (other.getPageTimingModelList() != null))
    {
      for (int j = 0; j < this.pageTimings.size(); j++)
      {
        for (int k = 0; k < other.getPageTimingModelList().size(); k++)
        {
          if (other.getPageTimingModelList().get(k).has(this.pageTimings.get(j)))
            return true;
        }
      }
      return false;
    }
    return false;
  }
}
