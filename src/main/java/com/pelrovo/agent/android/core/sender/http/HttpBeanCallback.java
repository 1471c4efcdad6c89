/*
 * Tells the owner of an HttpBean whether its send worked, or why not.
 */
package com.pelrovo.agent.android.core.sender.http;

public interface HttpBeanCallback {

    void sendOk(HttpBean httpBean);

    void sendFail(HttpBean httpBean, String error);
}
