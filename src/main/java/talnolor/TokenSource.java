/*
 * Hands out a token on request and accepts a callback through setCallback.
 */
package talnolor;

public interface TokenSource {
    String getToken();

    void setCallback(TokenCallback callback);
}
