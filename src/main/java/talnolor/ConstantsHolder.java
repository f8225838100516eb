package talnolor;

public final class ConstantsHolder {
    public static final CacheSpec CACHE = new CacheSpec(2048, 4098);
}
