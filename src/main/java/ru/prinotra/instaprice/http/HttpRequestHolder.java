package ru.prinotra.instaprice.http;

/**
 * One GET request's URL and outcome, filled in by NetworkService.
 */
public final class HttpRequestHolder {

    public String url;
    public boolean hasError;
    public String body;
    public int statusCode = -1;
    public boolean acceptGzip;

    public HttpRequestHolder(String url) {
        this.url = url;
    }
}
