/*
 * Records one error the agent hit while running (calling thread, stack trace, message, usable
 * memory, a count and an extra text) and converts it to and from JSON so a string-based store can
 * keep it. wrapBean writes the fields, with stackTraceToJson turning the trace into an array of
 * objects. objectFromString reads the same keys back and passes the trace text to
 * stackTraceFromJson. The no-argument constructor leaves every field at its default for
 * objectFromString to fill.
 */
package com.pelrovo.agent.android.module.health;

import android.text.TextUtils;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.localstore.SimpleObject;
import com.pelrovo.agent.android.core.utils.AppUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentHealthBean extends SimpleObject {

    /**
     * Placeholder text for a trace that cannot be rebuilt; it is used for every field of the
     * single fallback element.
     */
    private static final String UNKNOWN = "unkonwn";

    private String threadName;

    private StackTraceElement[] stackTrace;

    private String extra;

    /**
     * The error constructor sets this to 1; objectFromString gives 0 when the key is missing,
     * because optLong defaults to 0.
     */
    private Long count;

    private String summary;

    private int memory;

    /**
     * ex must be non-null because its trace and message are read at once. The thread name is that
     * of the caller of this constructor, which is not necessarily the thread that threw.
     */
    public AgentHealthBean(Throwable ex, String extra) {
        count = 1l;
        this.extra = extra;
        threadName = Thread.currentThread().getName();
        stackTrace = ex.getStackTrace();
        summary = ex.getMessage();
        memory = AppUtils.getDeviceUsableMemory(PelroVoAgent.getContext());
    }

    public AgentHealthBean() {
    }

    @Override
    public SimpleObject objectFromString(String string) {
        JSONObject obj = null;
        try {
            // Only this constructor can throw here, since the opt getters do not. A null return
            // therefore means that no field was changed.
            obj = new JSONObject(string);
            threadName = obj.optString("threadName");
            extra = obj.optString("extra");
            count = obj.optLong("count");
            summary = obj.optString("summary");
            memory = obj.optInt("memory");
            // optString turns the stored JSON array back into its text, which stackTraceFromJson
            // then parses a second time.
            stackTrace = stackTraceFromJson(obj.optString("stackTrace"));

            return this;
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }
        return null;
    }

    @Override
    public JSONObject wrapBean() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null extra or summary is left
            // out of the JSON rather than written as null.
            jsonObject.put("threadName", threadName);
            jsonObject.put("stackTrace", stackTraceToJson());
            jsonObject.put("extra", extra);
            jsonObject.put("count", count);
            jsonObject.put("summary", summary);
            jsonObject.put("memory", memory);
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }
        return jsonObject;
    }

    private JSONArray stackTraceToJson() {
        JSONArray array = null;
        try {
            array = new JSONArray();
            // Null elements are skipped, and fileName is written only when it is known. As a
            // result, the array can be shorter than the trace, and readers must allow for a
            // missing fileName.
            for (StackTraceElement stackTraceElement : this.stackTrace) {
                JSONObject jsonObject = new JSONObject();
                if (stackTraceElement != null) {
                    if (stackTraceElement.getFileName() != null) {
                        jsonObject.put("fileName", stackTraceElement.getFileName());
                    }
                    jsonObject.put("className", stackTraceElement.getClassName());
                    jsonObject.put("methodName", stackTraceElement.getMethodName());
                    jsonObject.put("lineNumber", stackTraceElement.getLineNumber());

                    array.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
        }

        return array;
    }

    private StackTraceElement[] stackTraceFromJson(String json) {

        // A null or empty text, an empty array, and malformed JSON all fall through to a
        // one-element placeholder trace, so callers always get a non-empty array.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                if (array != null && array.length() > 0) {
                    StackTraceElement[] stackTraceElements = new StackTraceElement[array.length()];
                    int i = 0;
                    for (int y = 0; y < array.length(); y++) {
                        // Each entry is fetched as text and parsed again. getString on an object
                        // element returns its JSON text.
                        JSONObject object = new JSONObject(array.getString(y));

                        if (object != null) {
                            String className = object.optString("className") == null ? UNKNOWN : object.optString(
                                    "className");
                            String methodName = object.optString("methodName") == null ? UNKNOWN : object.optString(
                                    "methodName");
                            String fileName = object.optString("fileName") == null ? UNKNOWN : object.optString(
                                    "fileName");
                            // A missing lineNumber becomes 0, which is optInt's default.
                            int lineNumber = object.optInt("lineNumber");

                            stackTraceElements[i] = new StackTraceElement(className, methodName, fileName, lineNumber);
                            i++;
                        }
                    }
                    return stackTraceElements;
                }
            } catch (JSONException e) {
                AgentLogManager.getAgentLog().error(e.getMessage() + "", e);
            }
        }
        // The line number -2 matches the value that StackTraceElement uses for native methods.
        StackTraceElement stackTraceElement = new StackTraceElement(UNKNOWN, UNKNOWN, UNKNOWN, -2);
        StackTraceElement[] stackTraceElements = new StackTraceElement[1];
        stackTraceElements[0] = stackTraceElement;
        return stackTraceElements;
    }

}
