package com.pelrovo.agent.android.core.utils;

import com.blueware.agent.android.util.AgentConfig;
import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Looks the current cell up at the base-station service, when that is enabled, and keeps the
 * place it answers with.
 */
public class LocationFetcher {
    private static volatile GeoLocation lastLocation;

    public static GeoLocation getLastLocation() {
        return lastLocation;
    }

    public static void getLocation() {
        if (!AgentConfig.ENABLE_BASESTATION || PelroVoAgent.getContext() == null) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            String query = CellInfo.getCellinfo(PelroVoAgent.getContext()).getCellQueryStr();
            connection = (HttpURLConnection) new URL(AgentConfig.BASESTATION_URL + query).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            LocationResponse response = parse(body.toString());
            if (response.result && response.data != null) {
                lastLocation = response.data;
            }
        } catch (Exception e) {
            AgentLogManager.getAgentLog().error("base station lookup failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static LocationResponse parse(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        LocationResponse response = new LocationResponse();
        response.result = object.optBoolean("result");
        JSONObject data = object.optJSONObject("data");
        if (data != null) {
            response.data = new GeoLocation(response);
            response.data.lat = data.optString("lat");
            response.data.lng = data.optString("lng");
            response.data.address = data.optString("address");
        }
        return response;
    }
}
