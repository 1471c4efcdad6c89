package com.pelrovo.agent.android.core.bean;

import android.text.TextUtils;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Location.
 */
public class Location implements BeanWrapper {

    private String countryCode;

    private String regionCode;

    private String country;

    private String city;

    private String ip;

    private String lac;

    private String cid;

    private String cityCode;

    private String region;

    /**
     * Instantiates a new Location.
     *
     * @param countryCode the country code
     * @param regionCode  the region code
     * @param country     the country
     * @param city        the city
     * @param ip          the ip
     * @param lac         the lac
     * @param cid         the cid
     */
    public Location(String countryCode, String regionCode, String country, String city, String ip, String lac, String cid) {
        this.countryCode = countryCode;
        this.regionCode = regionCode;
        this.country = country;
        this.city = city;
        this.ip = ip;
        this.lac = lac;
        this.cid = cid;
    }

    public Location(String countryCode, String regionCode, String cityCode, String country, String region, String city, String ip, String lac, String cid) {
        this(countryCode, regionCode, country, city, ip, lac, cid);
        this.cityCode = cityCode;
        this.region = region;
    }

    /**
     * Instantiates a new Location.
     */
    public Location() {
    }


    /**
     * Empty location.
     *
     * @return the location
     */
    public Location empty() {
        // This returns a fresh instance and leaves this object unchanged; vaild() on the result is
        // false because country is empty.
        return new Location("", "", "", "", "", "", "");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject wrapBean() {
        Location bean = this;
        // Unlike Device, the object is created inside the try block, yet a JSONException from put
        // still leaves data non-null.
        JSONObject data = null;
        try {
            data = new JSONObject();
            // Null fields are dropped from the output, while empty strings are kept as "" entries.
            data.put("countryCode", bean.getCountryCode());
            data.put("regionCode", bean.getRegionCode());
            data.put("country", bean.getCountry());
            data.put("city", bean.getCity());
            data.put("ip", bean.getIp());
            data.put("lac", bean.getLac());
            data.put("cid", bean.getCid());
            data.put("cityCode", bean.getCityCode());
            data.put("region", bean.getRegion());
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }
        return data;
    }


    /**
     * Gets country code.
     *
     * @return the country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Sets country code.
     *
     * @param countryCode the country code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Gets region code.
     *
     * @return the region code
     */
    public String getRegionCode() {
        return regionCode;
    }

    /**
     * Sets region code.
     *
     * @param regionCode the region code
     */
    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * Gets country.
     *
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Sets country.
     *
     * @param country the country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Gets city.
     *
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets city.
     *
     * @param city the city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Gets ip.
     *
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * Sets ip.
     *
     * @param ip the ip
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Gets lac.
     *
     * @return the lac
     */
    public String getLac() {
        return lac;
    }

    /**
     * Sets lac.
     *
     * @param lac the lac
     */
    public void setLac(String lac) {
        this.lac = lac;
    }

    /**
     * Gets cid.
     *
     * @return the cid
     */
    public String getCid() {
        return cid;
    }

    /**
     * Sets cid.
     *
     * @param cid the cid
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Vaild boolean.
     *
     * @return the boolean
     */
    public boolean vaild() {
        // Only country decides validity, so a location with a city or ip but no country counts as
        // invalid.
        return !TextUtils.isEmpty(country);
    }
}
