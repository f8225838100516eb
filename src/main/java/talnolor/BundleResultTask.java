/*
 * RPC request that produces a Bundle: it is built from an id and an input bundle, and it finishes
 * with the reply's nested "data" bundle. If that entry is absent, it finishes with Bundle.EMPTY,
 * so the result handed to finish is never null.
 */
package talnolor;

import android.os.Bundle;

public final class BundleResultTask extends RpcRequest<Bundle>
{
	/* ===== CONSTRUCTOR =================================================== */
	public BundleResultTask (final int nId, final Bundle someData)
	{
		// The fixed value 1 is passed as RpcRequest's second argument, between the id and the
		// input bundle.
		super(nId, 1, someData);
	}



	/* ===== IMPLEMENTATION OF RpcRequest ================================== */
	@Override
	public final void onResult (final Bundle aParcel)
	{
		/* Get the data bundle */
		final Bundle aData = aParcel.getBundle("data");

		/* Return data */
		finish((aData == null) ? Bundle.EMPTY : aData);
	}


	/**
	 * Reports that this request may not be retried.
	 */
	@Override
	public final boolean isRetryable ()
	{
		return false;
	}
}
