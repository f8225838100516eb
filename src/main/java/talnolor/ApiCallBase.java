/*
 * Abstract handler base whose subclasses decide whether they match an ApiContext and supply its
 * feature entries.
 */
package talnolor;

public abstract class ApiCallBase extends ApiHandler {
    public ApiCallBase(int i) {
        super(i);
    }

    public abstract ApiFeature[] getEntries(ApiContext apiContext);

    public abstract boolean matches(ApiContext apiContext);
}
