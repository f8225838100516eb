/*
 * Callback interface that receives a single ResultData through onResult.
 */
package talnolor;

public interface ResultListener3 {
    void onResult(ResultData resultsSet);
}
