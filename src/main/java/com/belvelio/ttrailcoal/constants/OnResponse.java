package com.belvelio.ttrailcoal.constants;

/**
 * <h1>OnResponse</h1>
 * The onResponse is interface method to finish the response from the server.
 */

public interface OnResponse <ResponseData>{
    void serviceResponse(ResponseData response);
}
