package com.cynonex.api;

/**
 * The HTTP method an ApiEndpoint is sent with; NONE for the placeholder endpoint.
 */
public enum HttpMethod {
  GET,
  POST,
  NONE
}
