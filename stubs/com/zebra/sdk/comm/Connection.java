// Stand-in for the Zebra Link-OS SDK's printer connection interface: the members the app calls.
package com.zebra.sdk.comm;

public interface Connection {
    void open() throws ConnectionException;

    boolean isConnected();

    void close() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;
}
