package de.talnolor.utils.livedata;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * A MediatorLiveData that can observe multiple LiveData<Boolean> like it
 * is done in MediatorLiveData.
 * Any changes of any of the given LiveData will cause this LiveData to
 * set a bit value given by the BitOperator.
 */
public class BitOperationLiveData extends MediatorLiveData<Boolean> {

    public final BitOperator operator;
    public final boolean[] values;

    @SafeVarargs
    public BitOperationLiveData(final LiveData<Boolean>... liveDatas){
        this(new AndOperation(), liveDatas);
    }

    @SafeVarargs
    public BitOperationLiveData(final BitOperator operator, LiveData<Boolean>... liveDatas){
        this.operator = operator;
        this.values = new boolean[liveDatas.length];

        for(int i = 0, n = liveDatas.length; i < n; i++){
            LiveData<Boolean> liveData = liveDatas[i];
            addSource(liveData, new AndObserver(i));
        }

    }

    public class AndObserver implements Observer<Boolean> {

        public final int i;

        public AndObserver(int i) {
            this.i = i;
        }

        @Override
        public void onChanged(Boolean value) {
            values[i] = value != null && value;
            setValue(operator.bitOperation(values));
        }

    }

    /**
     * Interface used by the BitOperationLiveData to combine
     * the values of the given sources into a single boolean.
     *
     * @see OrOperation
     * @see AndOperation
     */
    public interface BitOperator {

        /**
         * Returns a boolean value reflecting the set of given input
         * values.
         *
         * @param values an array of boolean values
         *
         * @return the result boolean of the operation
         */
        boolean bitOperation(boolean[] values);

    }

    /**
     * A bit Operation that combines values using the boolean "and"-operator (&&).
     */
    public static class AndOperation implements BitOperator {

        @Override
        public boolean bitOperation(boolean[] values) {
            for(boolean value : values){
                if(!value){
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * A bit operation that combines boolean values with the "or"-operator (||).
     */
    public static class OrOperation implements BitOperator {

        @Override
        public boolean bitOperation(boolean[] values) {
            for(boolean value : values){
                if(value){
                    return true;
                }
            }

            return false;
        }

    }

}
