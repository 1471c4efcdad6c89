/*
 * Wraps an existing Socket so that connecting, obtaining its streams, sending urgent data and
 * closing are each timed and recorded. Each overridden call fills a fresh SocketRecord with a
 * start time, a method code and this wrapper's UUID. It then delegates to the wrapped socket,
 * copies the peer's host, address and port, stamps the end time, and pushes the record into the
 * shared cache through toSocketModeData. On failure the record gets an error type, message and
 * stack instead, is pushed at once, and the exception is rethrown wrapped in an IOException. Only
 * the overridden methods reach the wrapped socket.
 */
package com.blueware.agent.android.instrumentation.socket;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.blueware.agent.android.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.UUID;

public class SocketInstrumentation extends Socket {

    /**
     * Method codes written into each record to tell which call it timed.
     */
    private static final int METHOD_OPEN = 0;
    private static final int METHOD_CONNECT = 1;
    private static final int METHOD_READ = 2;
    private static final int METHOD_WRITE = 3;
    private static final int METHOD_CLOSE = 4;

    /**
     * Target of every overridden call. It stays null when the constructor got null, and then the
     * overrides skip delegation.
     */
    Socket socketImpl = null;
    private long totalStartTime;
    /**
     * One random id per wrapper, set on every record it creates, so all records of one socket
     * share it. It is null when the wrapped socket was null.
     */
    private UUID uuid = null;

    public SocketInstrumentation(Socket socket) {
        if (socket == null) {
            AgentLogManager.getAgentLog().debug("socket is null..");
            return;
        }

        // Built directly from two random longs, so its version and variant bits are whatever those
        // longs hold.
        uuid = new UUID(Util.getRandom().nextLong(), Util.getRandom().nextLong());

        socketImpl = socket;
    }

    @Override
    public void connect(SocketAddress endpoint) throws IOException {

        // Unlike the timeout overload, this method records nothing when there is no wrapped
        // socket.
        if (socketImpl != null) {
            SocketRecord record = new SocketRecord("socket");
            try {
                long startTime = System.currentTimeMillis();
                record.setStarTime(startTime);
                record.setMethod(METHOD_CONNECT);
                record.setUuid(uuid);
                socketImpl.connect(endpoint);
                // Peer details are read only after connect returns, because setSocketMsg leaves
                // them empty while the socket has no remote address.
                setSocketMsg(record);
                long endTime = System.currentTimeMillis();
                record.setEndTime(endTime);

                AgentLogManager.getAgentLog().debug("connect  " + socketImpl.getInetAddress().getHostAddress()
                        + " use time "
                        + (endTime - startTime));
            } catch (Exception e) {
                setException(e, record);
                AgentLogManager.getAgentLog().debug(
                        "connect  " + endpoint + " error ");
                // setException has already cached the record, so skipping the push below still
                // leaves exactly one record for the failed call.
                throw new IOException(e);
            }
            record.toSocketModeData();
        }

    }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        // Created before the null check, so with no wrapped socket an almost empty record (type
        // only, zero times) is still cached at the end.
        SocketRecord record = new SocketRecord("socket");
        if (socketImpl != null) {
            try {
                long startTime = System.currentTimeMillis();
                record.setStarTime(startTime);
                record.setMethod(METHOD_CONNECT);
                record.setUuid(uuid);
                // The timeout in milliseconds is kept in the record; the other overload leaves it
                // at 0.
                record.setTimeout(timeout);
                socketImpl.connect(endpoint, timeout);
                setSocketMsg(record);
                long endTime = System.currentTimeMillis();
                record.setEndTime(endTime);

                AgentLogManager.getAgentLog().debug("connect  " + socketImpl.getInetAddress().getHostAddress()
                        + " use time "
                        + (endTime - startTime));
            } catch (Exception e) {
                setException(e, record);
                AgentLogManager.getAgentLog().debug(
                        "connect  " + endpoint + " error ");
                throw new IOException(e);
            }
        }

        record.toSocketModeData();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Stays null, and is returned as null, when there is no wrapped socket.
        InputStream is = null;
        SocketRecord record = new SocketRecord("socket");

        try {
            if (socketImpl != null) {
                long startTime = System.currentTimeMillis();

                record.setStarTime(startTime);
                record.setMethod(METHOD_READ);
                record.setUuid(uuid);

                is = socketImpl.getInputStream();
                setSocketMsg(record);
                long endTime = System.currentTimeMillis();
                record.setEndTime(endTime);

                AgentLogManager.getAgentLog().debug("getInputStream  use time "
                        + (endTime - startTime));
            }
        } catch (Exception e) {
            setException(e, record);
            AgentLogManager.getAgentLog().debug(
                    "getInputStream " + socketImpl + " error:" + e.getMessage());
            throw new IOException(e);
        }
        record.toSocketModeData();
        return is;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        OutputStream os = null;
        SocketRecord record = new SocketRecord("socket");
        try {
            if (socketImpl != null) {
                long startTime = System.currentTimeMillis();

                record.setStarTime(startTime);
                record.setMethod(METHOD_WRITE);
                record.setUuid(uuid);

                os = socketImpl.getOutputStream();// os可能为空
                setSocketMsg(record);

                long endTime = System.currentTimeMillis();
                record.setEndTime(endTime);

                AgentLogManager.getAgentLog().debug("getOutputStream  use time "
                        + (endTime - startTime));
            }
        } catch (Exception e) {
            setException(e, record);
            AgentLogManager.getAgentLog().debug(
                    "getOutputStream " + socketImpl + " error:" + e.getMessage());
            throw new IOException(e);
        }
        record.toSocketModeData();
        return os;
    }

    @Override
    public void sendUrgentData(int value) throws IOException {

        SocketRecord record = new SocketRecord("socket");
        if (socketImpl != null) {
            {
                try {
                    long startTime = System.currentTimeMillis();
                    record.setStarTime(startTime);
                    record.setMethod(METHOD_CONNECT);
                    record.setUuid(uuid);
                    socketImpl.sendUrgentData(value);
                    setSocketMsg(record);
                    long endTime = System.currentTimeMillis();
                    record.setEndTime(endTime);

                    AgentLogManager.getAgentLog().debug("sendUrgentData  " + socketImpl.getInetAddress().getHostAddress()
                            + " use time "
                            + (endTime - startTime));
                } catch (Exception e) {
                    setException(e, record);
                    AgentLogManager.getAgentLog().debug(
                            "sendUrgentData  " + socketImpl + " error:"
                                    + e.getMessage());
                    throw new IOException(e);
                }
            }
            record.toSocketModeData();
        }
    }

    /**
     * Synchronized on this wrapper, so two threads closing it at once run one after another, and
     * each call adds its own record.
     */
    @Override
    public synchronized void close() throws IOException {

        SocketRecord record = new SocketRecord("socket");
        if (socketImpl != null) {

            try {
                // Peer fields are filled before startTime is taken, so the measured time covers
                // only the close call itself.
                setSocketMsg(record);

                long startTime = System.currentTimeMillis();

                record.setStarTime(startTime);
                record.setMethod(METHOD_CLOSE);
                record.setUuid(uuid);

                socketImpl.close();
                long time = System.currentTimeMillis();
                record.setEndTime(time);

                AgentLogManager.getAgentLog().debug("close socket  ..   use time " + (time - startTime));

            } catch (Exception e) {
                setException(e, record);
                AgentLogManager.getAgentLog().debug("close  " + socketImpl + " error:" + e.getMessage());
                throw new IOException(e);
            }
        }

        record.toSocketModeData();
    }

    /**
     * Fills the failure fields and caches the record at once, because every caller rethrows right
     * after and never reaches its own push.
     */
    private void setException(Exception e, SocketRecord record) {
        record.setErrorType(getErrorType(e));
        record.setErrorMsg(e.getMessage());
        record.setStack(Util.getSanitizedStackTrace(e));
        record.toSocketModeData();
    }

    /**
     * Copies the host name, host address and port of the wrapped socket's peer into the record.
     */
    private void setSocketMsg(SocketRecord record) {
        // An unconnected socket has no peer: its record keeps no url, ip or port.
        if (socketImpl.getInetAddress() == null) {
            return;
        }
        if (socketImpl.getInetAddress().getHostName().equals("") || socketImpl.getInetAddress().getHostName() == null) {
            record.setUrl("");
        } else {
            record.setUrl(socketImpl.getInetAddress().getHostName());
        }

        if (socketImpl.getInetAddress().getHostAddress().equals("") || socketImpl.getInetAddress().getHostAddress() == null) {
            record.setIp("");
        } else {
            record.setIp(socketImpl.getInetAddress().getHostAddress());
        }

        record.setPort(socketImpl.getPort());
    }


    /**
     * Maps an exception to a fixed label by the first type that matches. The order matters:
     * UnknownHostException and SocketTimeoutException are both IOException subclasses, so they are
     * tested first. A SocketTimeoutException therefore yields "SocketTimeoutException", not
     * "IOException". Anything not listed, such as IllegalStateException, yields "unknown".
     */
    private static String getErrorType(Exception e) {
        String errorType;
        if (e instanceof UnknownHostException) {
            errorType = "UnknownHostException";
        } else if (e instanceof SocketTimeoutException) {
            errorType = "SocketTimeoutException";
        } else if (e instanceof IOException) {
            errorType = "IOException";
        } else if (e instanceof SecurityException) {
            errorType = "SecurityException";
        } else if (e instanceof IllegalArgumentException) {
            errorType = "IllegalArgumentException";
        } else if (e instanceof NullPointerException) {
            errorType = "NullPointerException";
        } else {
            errorType = "unknown";
        }

        return errorType;
    }
}
