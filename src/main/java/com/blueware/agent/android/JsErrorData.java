/*
 * Holds one JavaScript error report from a web view as eight string fields and turns it into a
 * JSON array for harvesting. The fields can be filled through the constructor, through the
 * setters, or through build, which takes them by position. The constructor, build and asJsonArray
 * all use the same field order: webviewName, jsUrl, errorTime, errorType, errorInfo, errorStack,
 * userAgent, language. Both isValidData and asJsonArray depend on webviewName and jsUrl being
 * present.
 */
package com.blueware.agent.android;

import com.blueware.agent.android.harvest.type.Harvestable;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

public class JsErrorData extends Harvestable {

    private String webviewName;       //webview名称
    private String jsUrl;		//js文件地址
    private String errorTime;		//错误日期
    private String errorType;		//错误类型
    private String errorInfo;		//错误具体信息
    private String errorStack;    //错误堆栈
    private String userAgent;     //userAgent
    private String language;		//当前语言

    public JsErrorData(){

    }

    /**
     * The parameter order here is the order build reads values in and the order asJsonArray writes
     * them out.
     */
    public JsErrorData(String webviewName, String jsUrl, String errorTime, String errorType, String errorInfo, String errorStack, String userAgent, String language){
        this.webviewName = webviewName;
        this.jsUrl =jsUrl;
        this.errorTime = errorTime;
        this.errorType = errorType;
        this.errorInfo = errorInfo;
        this.errorStack = errorStack;
        this.userAgent = userAgent;
        this.language = language;
    }

    public String getWebviewName() {
        return webviewName;
    }

    public void setWebviewName(String webviewName) {
        this.webviewName = webviewName;
    }

    public String getJsUrl() {
        return jsUrl;
    }

    public void setJsUrl(String jsUrl) {
        this.jsUrl = jsUrl;
    }

    public String getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(String errorTime) {
        this.errorTime = errorTime;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The length is checked before anything is assigned, so a wrong-sized array leaves every field
     * unchanged. For example, 7 values returns false with nothing set. A null array throws at
     * values.length. Null elements are stored as they are.
     */
    public boolean build(String[] values) {
        // 必须恰好有8个字段
        if (values.length != 8) {
            return false;
        }

        // 按顺序将各字段赋值给对应属性
        int index = 0;
        setWebviewName(values[index++]);
        setJsUrl(values[index++]);
        setErrorTime(values[index++]);
        setErrorType(values[index++]);
        setErrorInfo(values[index++]);
        setErrorStack(values[index++]);
        setUserAgent(values[index++]);
        setLanguage(values[index++]);
        return true;
    }

    //检查是否是有效数据
    public boolean isValidData(){
        // Only these two fields are checked. For example, webviewName "" returns false, while a
        // null errorTime with both required fields set still returns true.
        if(this.getWebviewName() == null || this.getWebviewName().length() == 0 || this.getJsUrl() == null || this.getJsUrl().length() == 0 ){
            return false;
        }
        return true;
    }

    @Override
    public JsonArray asJsonArray() {
        JsonArray performanceArray = new JsonArray();
        // If notEmpty throws for either required field, the method returns null instead of an
        // array, so callers must handle a null result.
        try {
            notEmpty(webviewName);
            notEmpty(jsUrl);
        } catch (Exception e) {
            return null;
        }
        // Elements 0 and 1 always come from these two fields. The later adds fill positions 2 to
        // 7, so reordering any add changes the output layout.
        performanceArray.add(new JsonPrimitive(this.webviewName));
        performanceArray.add(new JsonPrimitive(this.jsUrl));
        // The six fields from here on are not checked above. Whatever they hold goes straight into
        // the array, a null one as JSON null.
        performanceArray.add(this.errorTime);
        performanceArray.add(this.errorType);
        performanceArray.add(this.errorInfo);
        performanceArray.add(this.errorStack);
        performanceArray.add(this.userAgent);
        performanceArray.add(this.language);

        return performanceArray;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null inside the quotes, for example
        // jsUrl='null'.
        return "JSErrorData{" +
                "webviewName='" + webviewName + '\'' +
                ", jsUrl='" + jsUrl + '\'' +
                ", errorTime='" + errorTime + '\'' +
                ", errorType='" + errorType + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", errorStack='" + errorStack + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", language='" + language + '\'' +
                '}';
    }

}
