// Stand-in for the async HTTP client's AjaxStatus: a = code (HTTP status, -101 network error, -103 transform error), b = message.
package com.b.b;

public class d {
    public int a;
    public String b;
}
