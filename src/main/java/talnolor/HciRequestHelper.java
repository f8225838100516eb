package talnolor;

/**
 * Helper that TalnolorRemoteClient keeps beside its requests.
 */
public final class HciRequestHelper {
}
