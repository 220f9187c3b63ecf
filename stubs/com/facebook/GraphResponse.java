/*
 * Stand-in for the Facebook SDK's GraphResponse (the Facebook SDK is not used: the Graph API is Facebook's server,
 * which is not here): the answer of a stand-in GraphRequest.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
