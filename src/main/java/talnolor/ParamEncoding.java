package talnolor;

/**
 * How a parameter value is written: unchanged, in double quotes, URI-encoded or Base64.
 */
public enum ParamEncoding {
    RAW,
    DQUOTES,
    URI_ENCODING,
    BASE64_ENCODING
}
