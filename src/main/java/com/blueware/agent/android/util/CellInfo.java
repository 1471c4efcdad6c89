/*
 * Reads the current mobile cell's country code, network code, area code and cell id from the
 * Android telephony and connectivity services, and turns them into a query string for a
 * base-station lookup service. getCellinfo builds an instance from a context. query calls it with
 * the agent's application context, appends the padded fields to AgentConfig.BASESTATION_URL, sends
 * an HTTP GET and parses a 200 response body as JSON into a LocationResponse. If the lookup is
 * disabled or the status is not 200, query returns null.
 */
package com.blueware.agent.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.blueware.agent.android.BlueWare;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.google.gson.Gson;
import com.pelrovo.agent.android.core.utils.LocationResponse;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Wrap around available cell information
 */
public class CellInfo {
	
	// 0 not read yet, 1 not a GSM cell location, 2 other error, 3 cell location read
	private int locationStatus = 0;	
	/**
	 * Mobile country and network codes are parsed from the network operator string; both stay 0
	 * when it can't be parsed.
	 */
	private int mcc;
	private int mnc;  
	private int lac;   
	private int cid;   
	/**
	 * Only getCellinfo sets this, and only to "lte"; otherwise it stays null and shows up as
	 * "null" when concatenated into the query and toString strings.
	 */
	private String radioType;

	/**
	 * CellInfo
	 */
	public CellInfo() {
		
	}

	/**
	 * formatCid
	 * @return String
	 */
	private String formatCid() {
		// Left-pads with zeros to at least five characters, so cid 123 becomes "00123"; longer
		// values are kept whole.
		String returnInfo = String.valueOf(cid);
		if (returnInfo.length() < 5) {
			for (int i = returnInfo.length(); i < 5; i++)
				returnInfo = "0" + returnInfo;
		}
		return returnInfo;
	}

	/**
	 * getType
	 * @return String
	 */
	public String getType() {
		return radioType;
	}
	
	/**
	 * formatLac
	 * @return String
	 */
	private String formatLac() {
		// Uses the same five-character zero padding as formatCid, so lac 42 becomes "00042".
		String returnInfo = String.valueOf(lac);
		if (returnInfo.length() < 5) {
			for (int i = returnInfo.length(); i < 5; i++)
				returnInfo = "0" + returnInfo;
		}
		return returnInfo;
	}

	/**
	 * formatMnc
	 * @return String
	 */
	private String formatMnc() {
		// Only a one-character value gets a leading zero, so mnc 1 becomes "01" while 260 stays
		// "260".
		String returnInfo = String.valueOf(mnc);
		if (returnInfo.length() == 1)
			returnInfo = "0" + returnInfo;
		return returnInfo;
	}

	/**
	 * formatMcc
	 * @return String
	 */
	private String formatMcc() {
		// Follows the same rule as formatMnc, so an mcc of 0 left by a failed parse becomes "00".
		String returnInfo = String.valueOf(mcc);
		if (returnInfo.length() == 1)
			returnInfo = "0" + returnInfo;
		return returnInfo;
	}

	/**
	 * getRadioType
	 * @return String
	 */
	private String getRadioType() {
		return this.radioType;
	}

	/**
	 * getCellQueryStr
	 * @return String
	 */
	public String getCellQueryStr() {
		// Field order is mcc, mnc and type, then lac as "a" and cid as "b"; mcc 310, mnc 1, LTE,
		// lac 42 and cid 123 give "mcc=310&mnc=01&type=lte&a=00042&b=00123".
		return "mcc=" + formatMcc() + "&mnc=" + formatMnc() + "&type="
				+ getRadioType() + "&a=" + formatLac()
				+ "&b=" + formatCid();
	}

	/**
	 * query
	 * @return LocationResponse
	 */
	public static LocationResponse query() {
		// Returns null without touching telephony when the base-station lookup is switched off in
		// AgentConfig.
		if(!AgentConfig.ENABLE_BASESTATION)
			return null;
		
		// Appends "?" to the shared configured URL, so the query string can be concatenated
		// directly; the change persists for later calls.
		if(!AgentConfig.BASESTATION_URL.endsWith("?"))
			AgentConfig.BASESTATION_URL = AgentConfig.BASESTATION_URL + "?";
		
		LocationResponse response = null;
		String url = "";
		try {
			CellInfo cellInfo = CellInfo.getCellinfo(BlueWare.getApplicationContext());
			
			if(cellInfo == null)
				return null;
			
			url = AgentConfig.BASESTATION_URL + cellInfo.getCellQueryStr();
			AgentLogManager.getAgentLog().info("base station url :" + url);
			HttpClient httpclient = new DefaultHttpClient();  
	        HttpGet request = new HttpGet(url);  
	          
	        String detail  = "";

	        // Runs synchronously on the calling thread; network and JSON errors go to the catch
	        // below.
	        HttpResponse httpResponse =  httpclient.execute(request);
	        // Only a 200 status is parsed; with any other status the method returns null.
	        if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
	        	detail = EntityUtils.toString(httpResponse.getEntity());
		        Gson gson = new Gson();
		        response = gson.fromJson(detail, LocationResponse.class);
	        }
	        httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	/**
	 * getCellinfo
	 * @param context
	 * @return CellInfo
	 */
	public static CellInfo getCellinfo(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		CellInfo cellInfo = new CellInfo();
		// The operator string begins with the three-digit country code followed by the network
		// code, so "310260" gives mcc 310 and mnc 260.
		String operator = telephonyManager.getNetworkOperator();
		int mcc = 0;
		int mnc = 0;
		try {
			mcc = Integer.parseInt(operator.substring(0, 3));
			mnc = Integer.parseInt(operator.substring(3));
		} catch (Exception e) {
			// An empty or non-numeric operator string ends up here, leaving both codes at 0.
			AgentLogManager.getAgentLog().debug(e.getMessage());
		}
		cellInfo.mcc = mcc;
		cellInfo.mnc = mnc;
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// With no active network, lac and cid stay 0, the status stays 0 and radioType stays null.
		if (info != null) {
			int networkType = info.getSubtype();
			try{
	            // A non-GSM location fails the cast and sets status 1; a null location throws on
	            // getLac and sets status 2.
	            GsmCellLocation gsmCell = (GsmCellLocation) telephonyManager
						.getCellLocation();
				cellInfo.lac = gsmCell.getLac();
				cellInfo.cid = gsmCell.getCid();
				cellInfo.locationStatus = 3;
			} catch (Exception e) {
				if (e instanceof java.lang.ClassCastException)
					cellInfo.locationStatus = 1;
				else
					cellInfo.locationStatus = 2;
			}
			
			// Radio type is only set for LTE; for UMTS it stays null and cid and lac keep their low
			// 16 bits, e.g. 65536 becomes 0.
			if(cellInfo.locationStatus == 3)
			{
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_LTE:
					cellInfo.radioType = "lte";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					cellInfo.cid = cellInfo.cid & 0xffff;
					cellInfo.lac = cellInfo.lac & 0xffff;
					break;
				}
			}
		}
		return cellInfo;
	}



	@Override
	public String toString() {
		// Unlike getCellQueryStr, only mnc is zero-padded here, and the fields come in a different
		// order, starting with cid as "b".
		String cellinfo = "";
		cellinfo += "b=" + this.cid;
		cellinfo += "&a=" + this.lac;

		if (String.valueOf(this.mnc).length() == 1) {
			cellinfo += "&mnc=" + "0" + this.mnc;
		} else {
			cellinfo += "&mnc=" + this.mnc;
		}

		cellinfo += "&mcc=" + this.mcc;
		
		cellinfo += "&type=" + this.radioType;
		return cellinfo;
	}
}
