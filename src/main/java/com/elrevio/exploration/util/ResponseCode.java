package com.elrevio.exploration.util;

/**
 * A short message for an HTTP status code of a download; 0 means the server did not reply.
 */
public class ResponseCode {

    public String responseCodeError(int httpCode) {
        return switch (httpCode) {
            case 0 -> "No response from the server. Check your connection!";
            case 400 -> "Bad request!";
            case 401 -> "Unauthorized! Please sign in again.";
            case 403 -> "Access denied!";
            case 404 -> "File not found on the server!";
            case 500 -> "Server error! Please try again after some time.";
            case 503 -> "Server unavailable! Please try again after some time.";
            // Codes not listed, other 4xx and 5xx included, show the number itself, such as "Error
            // 502!".
            default -> "Error " + httpCode + "!";
        };
    }
}
