package com.belbelix.sdk.network.http;

public enum HttpMethod { GET, POST }
