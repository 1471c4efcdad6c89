/*
 * Helpers for instrumented WebViews: one builds a readable label from the view's hosting Activity,
 * the other loads a script from the "pelrovo" assets folder for injection.
 */
package com.blueware.agent.android.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class WebViewHelper {
    public static final String PELROVO_JAVASCRIPT_PROXY = "_onepamJavascriptProxy_";

    /**
     * For a view inside MainActivity this gives "WebView@MainActivity".
     */
    public static String getWebViewId(final View webView) {
        if (webView == null) {
            return "null";
        }
        try {
            // If the context is not an Activity, the cast throws, the exception is swallowed, and
            // the string "null" is returned, as for a null view.
            return "WebView@" + ((Activity) webView.getContext()).getClass().getSimpleName();
        } catch (Exception e) {
        }
        return "null";
    }

    /**
     * Returns the asset's text inside a JavaScript try/catch, or null for an empty name, a null
     * view, an unlisted name or an I/O error.
     */
    public static String getInjectContent(String name, WebView webView) {
        if (TextUtils.isEmpty(name) || webView == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // Only files listed in the "pelrovo" assets folder are read. Any other name gives null.
            List<String> list = Arrays.asList(webView.getContext().getResources().getAssets().list("pelrovo"));
            if(!list.contains(name)){
                return null;
            }
            inputStream = webView.getContext().getAssets().open("pelrovo/"+name);
            byte [] tmp = new byte[inputStream.available()];
            inputStream.read(tmp);
            inputStream.close();
            StringBuffer sb = new StringBuffer();
            // Wrapping in try/catch means an error in the injected script is logged to the page
            // console and does not stop the rest of the page's scripts.
            sb.append("try {");
            sb.append(new String(tmp));
            sb.append("}catch(e){console.log('getInjectContent an error occured,name: '+e.name+' ,msg: '+e.message);}");
            return sb.toString();
        }catch (IOException e){
            AgentLogManager.getAgentLog().error(e.getMessage(),e);
        }finally {
            IoUtils.close(inputStream);
        }
        return null;
    }
}
