// Stand-in for the JSON-RPC client library's exception: only the members this app calls.
package com.jsonrpclibrary;

public class JSONRPCException extends Exception {
    public JSONRPCException(String message) {
        super(message);
    }

    public JSONRPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
