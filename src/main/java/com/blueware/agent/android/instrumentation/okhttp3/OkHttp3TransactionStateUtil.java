/*
 * Turns an OkHttp 3 request and response into TransactionState data, building on
 * HttpTransactionInstrumentation. On the request side it records header lines, the URL and the
 * method. On the response side it records header lines, app data, GUID, status and content length;
 * it then ends the state, queues an HttpTransactionMeasurement and, for status 400 or above,
 * reports an HTTP error. inspectAndInstrumentResponse ends the state, so it belongs after
 * inspectAndInstrument for the same state.
 */
package com.blueware.agent.android.instrumentation.okhttp3;

import com.blueware.agent.android.api.common.TransactionData;
import com.blueware.agent.android.instrumentation.TransactionState;
import com.blueware.agent.android.instrumentation.HttpTransactionInstrumentation;
import com.blueware.agent.android.HttpErrorReporter;
import com.blueware.agent.android.measurement.HttpTransactionMeasurement;
import com.blueware.agent.android.MeasurementDispatcher;
import com.pelrovo.agent.android.core.utils.logs.AgentLog;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3TransactionStateUtil extends HttpTransactionInstrumentation {

    private static final AgentLog log = AgentLogManager.getAgentLog();
    private static final String NO_BODY_MESSAGE = "Response BODY not found.";

    /**
     * 设置初始时就可设置的TransactionState信息。
     */
    public static void inspectAndInstrument(TransactionState transactionState, Request request) {

        addRequestHeaders(transactionState, request);

        inspectAndInstrument(transactionState, request.url().toString(),
                request.method());
    }

    private static void addRequestHeaders(TransactionState transactionState, Request request) {
        Headers headers = request.headers();

        StringBuilder hs = new StringBuilder();

        // names() gives each header name once, and header(key) returns its last value, so a
        // repeated header keeps one line. For example, Accept: a and Accept: b become Accept:b.
        for (String key : headers.names()) {

            // 跳过Agent自己添加的跨进程Header
            if ("X-BlueWare-ID".equals(key)
                    || "X-BlueWare-Transaction".equals(key)
                    || "X-BlueWare-Transaction-Orgion".equals(key)) {
                continue;
            }

            // Each line is name:value followed by a newline, with no space after the colon.
            hs.append(key).append(':').append(request.header(key)).append('\n');
        }
        transactionState.setHttpRequesHeader(hs.toString());
    }

    /**
     *
     * @param transactionState
     *            状态类
     * @param response
     *            HTTPResponse
     */
    public static void inspectAndInstrumentResponse(
            final TransactionState transactionState, final Response response) {

        // The level check keeps the message string from being built when verbose logging is off.
        if (log.getLevel() >= AgentLog.VERBOSE)
            log.verbose("OkHttp3TransactionStateUtil.inspectAndInstrumentResponse() executing.");

        addResponseHeaders(transactionState, response);

        // Both headers come back null when absent and are passed on as null.
        String appData = response.header("X-BlueWare-App-Data");
        // 获取Agent穿过去用于供APM的标识
        String blueWareGuid = response.header("BlueWareGuid");

        AgentLogManager.getAgentLog().debug("inspectAndInstrumentResponse1 blueWareGuid : " + blueWareGuid);
        int statusCode = response.code();

        if (log.getLevel() >= AgentLog.VERBOSE)
            log.verbose("OkHttp3TransactionStateUtil.inspectAndInstrumentResponse() - status code: " + statusCode);

        // contentLength is -1 when the length is unknown. The int cast keeps -1 but wraps larger
        // sizes, so 3,000,000,000 becomes -1,294,967,296.
        long contentLength = response.body().contentLength();
        if (log.getLevel() >= AgentLog.VERBOSE)
            log.verbose("OkHttp3TransactionStateUtil.inspectAndInstrumentResponse() - content length: " + contentLength);


        HttpTransactionInstrumentation.inspectAndInstrumentResponse(
                transactionState, appData, (int) contentLength, statusCode, blueWareGuid);
        // Must follow the base call, because it ends the state and reads the ended data into the
        // measurement.
        addTransactionAndErrorData(transactionState, response);
    }

    private static void addResponseHeaders(final TransactionState transactionState,
                                           Response response) {

        StringBuilder hs = new StringBuilder();
        Headers headers = response.headers();

        // Index iteration keeps every header pair in arrival order, repeats included, unlike the
        // request side.
        for (int index = 0; index < headers.size(); index++) {
            hs.append(headers.name(index)).append(':')
                    .append(headers.value(index)).append('\n');
        }

        transactionState.setHttpResponseHeader(hs.toString());
    }

    private static void addTransactionAndErrorData(final TransactionState transactionState, Response response) {
        if (log.getLevel() >= AgentLog.VERBOSE)
            log.verbose("OkHttp3TransactionStateUtil.addTransactionAndErrorData() invoked.  Ending transaction...");
        // A null result means no measurement is queued and no HTTP error is reported.
        final TransactionData transactionData = transactionState.end();

        if (transactionData == null) {
            return;
        }

        if (log.getLevel() >= AgentLog.VERBOSE)
            log.verbose("OkHttp3TransactionStateUtil.addTransactionAndErrorData() queueing measurement.");
        MeasurementDispatcher.queue(new HttpTransactionMeasurement(transactionData.getUrl(),
                transactionData.getHttpMethod(), transactionData.getStatusCode(), transactionData
                .getErrorCode(), transactionData.getTimestamp(), transactionData.getTime(),
                transactionData.getBytesSent(), transactionData.getBytesReceived(),
                transactionData.getAppData(), transactionData.getGuid(), transactionData.getOrigonG()));

        // For example, status 404 takes this branch and 302 does not.
        if (transactionState.getStatusCode() >= 400) {
            if (log.getLevel() >= AgentLog.VERBOSE)
                log.verbose("OkHttp3TransactionStateUtil.addTransactionAndErrorData() has detected an HTTP error, processing it now.");

            String contentType = response.header("Content-Type");

            // TreeMap keeps its keys sorted, so content_length comes before content_type.
            Map<String, String> params = new TreeMap<String, String>();
            if (contentType != null && contentType.length() > 0 && !"".equals(contentType)) {
                params.put("content_type", contentType);
            }

            // Always present, as the received byte count in decimal.
            params.put("content_length", transactionState.getBytesReceived() + "");

            // response.message() is the HTTP reason phrase, such as Not Found for a 404.
            HttpErrorReporter.addHttpError(transactionData.getUrl(),
                    transactionData.getHttpMethod(), transactionData.getStatusCode(), response.message(),
                    params, transactionData.getOrigonG(), transactionData.getHttpRequestHeader(),
                    transactionData.getHttpResponseHeader());
        }
    }

}
