// Stand-in for the JSON-RPC client library's parameters: only the members this app calls.
package com.jsonrpclibrary;

public class JSONRPCParams {
    /** Protocol version of the requests: VERSION_2 sends "jsonrpc":"2.0". */
    public enum Versions {
        VERSION_2
    }
}
