// Stand-in for the async HTTP client's AjaxCallback: subclasses override a(result, status).
package com.b.b;

public class c<T> {
    public c() {
    }

    /** callback(url, object, status) without the url. */
    public void a(T obj, d status) {
    }
}
