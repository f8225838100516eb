/*
 * Contract for a payment provider: it is set up with a context, then asked whether payment is
 * possible and to pay. Both calls are Kotlin suspend functions seen from Java.
 */
package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.Result;

public interface PaymentService {

    void onCreate(Context context);

    Object pay_BWLJW6A(Activity activity, String payload, String reference, Continuation<? super Result<String>> continuation);

    String getPaymentServiceKey();

    Object testPaymentAvailable(String payload, Continuation<? super Boolean> continuation);
}
