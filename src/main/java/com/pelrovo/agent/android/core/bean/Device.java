package com.pelrovo.agent.android.core.bean;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Device.
 */
public class Device implements BeanWrapper {

    private String os;

    private String ver;

    private String model;

    private String deviceId;

    private String manufacturer;

    private String imei;

    private String size;

    private String countryCode;

    private String regionCode;

    private String country;

    private String city;

    private String mcc;

    private String mnc;

    private String imsi;

    private String networkStatus;

    /**
     * Instantiates a new Device.
     *
     * @param os            the os
     * @param ver           the ver
     * @param model         the model
     * @param deviceId      the device id
     * @param imei          the imei
     * @param imsi          the imsi
     * @param manufacturer  the manufacturer
     * @param size          the size
     * @param countryCode   the country code
     * @param regionCode    the region code
     * @param country       the country
     * @param city          the city
     * @param mcc           the mcc
     * @param mnc           the mnc
     * @param networkStatus the network status
     */
    public Device(String os, String ver, String model, String deviceId, String imei, String imsi, String manufacturer, String size, String countryCode, String regionCode, String country, String city, String mcc, String mnc, String networkStatus, String macAddress, String serialNumber, String androidId) {
        // Fields are stored as given, so nulls pass through unchanged.
        this.os = os;
        this.ver = ver;
        this.model = model;
        this.deviceId = deviceId;
        this.imei = imei;
        this.imsi = imsi;
        this.manufacturer = manufacturer;
        this.size = size;
        this.countryCode = countryCode;
        this.regionCode = regionCode;
        this.country = country;
        this.city = city;
        this.mcc = mcc;
        this.mnc = mnc;
        this.networkStatus = networkStatus;
        this.macAddress = macAddress;
        this.serialNumber = serialNumber;
        this.androidId = androidId;
    }

    /**
     * Instantiates a new Device.
     */
    public Device() {
    }


    /**
     * These three fields sit after the constructors, but the full constructor still sets them, and
     * wrapBean emits them last.
     */
    private String macAddress;
    private String serialNumber;

    private String androidId;

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject wrapBean() {
        // Any field left null is omitted from the JSON, because JSONObject.put with a null value
        // removes the key rather than storing it.
        Device bean = this;
        // The object is created before the try block, so even after a JSONException the caller
        // receives a non-null, possibly partial object.
        JSONObject data = new JSONObject();
        try {
            data.put("os", bean.getOs());
            data.put("ver", bean.getVer());
            data.put("model", bean.getModel());
            data.put("deviceId", bean.getDeviceId());
            data.put("manufacturer", bean.getManufacturer());
            data.put("imei", bean.getImei());
            data.put("size", bean.getSize());
            data.put("countryCode", bean.getCountryCode());
            data.put("regionCode", bean.getRegionCode());
            data.put("country", bean.getCountry());
            data.put("city", bean.getCity());
            data.put("mcc", bean.getMcc());
            data.put("mnc", bean.getMnc());
            data.put("imsi", bean.getImsi());
            data.put("networkStatus", bean.getNetworkStatus());
            data.put("macAddress", bean.getMacAddress());
            data.put("serialNumber", bean.getSerialNumber());
            data.put("androidId", bean.getAndroidId());
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }
        return data;
    }


    /**
     * Gets os.
     *
     * @return the os
     */
    public String getOs() {
        return os;
    }

    /**
     * Sets os.
     *
     * @param os the os
     */
    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Gets ver.
     *
     * @return the ver
     */
    public String getVer() {
        return ver;
    }

    /**
     * Sets ver.
     *
     * @param ver the ver
     */
    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Gets model.
     *
     * @return the model
     */
    public String getModel() {
        return model;
    }

    /**
     * Sets model.
     *
     * @param model the model
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Gets device id.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sets device id.
     *
     * @param deviceId the device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Gets manufacturer.
     *
     * @return the manufacturer
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Sets manufacturer.
     *
     * @param manufacturer the manufacturer
     */
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Gets imei.
     *
     * @return the imei
     */
    public String getImei() {
        return imei;
    }

    /**
     * Sets imei.
     *
     * @param imei the imei
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Gets size.
     *
     * @return the size
     */
    public String getSize() {
        return size;
    }

    /**
     * Sets size.
     *
     * @param size the size
     */
    public void setSize(String size) {
        this.size = size;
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
     * Gets mcc.
     *
     * @return the mcc
     */
    public String getMcc() {
        return mcc;
    }

    /**
     * Sets mcc.
     *
     * @param mcc the mcc
     */
    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    /**
     * Gets mnc.
     *
     * @return the mnc
     */
    public String getMnc() {
        return mnc;
    }

    /**
     * Sets mnc.
     *
     * @param mnc the mnc
     */
    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    /**
     * Gets imsi.
     *
     * @return the imsi
     */
    public String getImsi() {
        return imsi;
    }

    /**
     * Sets imsi.
     *
     * @param imsi the imsi
     */
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Gets network status.
     *
     * @return the network status
     */
    public String getNetworkStatus() {
        return networkStatus;
    }

    /**
     * Sets network status.
     *
     * @param networkStatus the network status
     */
    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    /**
     * Gets mac address.
     *
     * @return the mac address
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Sets mac address.
     *
     * @param macAddress the mac address
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Gets serial number.
     *
     * @return the serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Sets serial number.
     *
     * @param serialNumber the serial number
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Gets android id.
     *
     * @return the android id
     */
    public String getAndroidId() {
        return androidId;
    }

    /**
     * Sets android id.
     *
     * @param androidId the android id
     */
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

}
