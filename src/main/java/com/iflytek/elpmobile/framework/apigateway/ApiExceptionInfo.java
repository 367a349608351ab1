package com.iflytek.elpmobile.framework.apigateway;

/**
 * A gateway error read from an answer body: the gateway's statusCode or the service's serverCode,
 * the code reported to the handler (2001/2002) and its message.
 */
public class ApiExceptionInfo {

    private String statusCode;
    private int errorCode;
    private String errorMessage;

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
