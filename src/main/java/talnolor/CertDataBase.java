/*
 * Binder stub registered under the ICertData descriptor. It answers two transaction codes by
 * reading from this object cast to CertData: code 1 replies with its wrapped bytes as a strong
 * interface, and code 2 replies with its int hash.
 */
package talnolor;

import android.os.Parcel;

public abstract class CertDataBase extends BinderStub implements CertDataService
{
	public CertDataBase()
	{
		super("com.google.android.gms.common.internal.ICertData");
	}

	@Override
	public final boolean onTransact(int nCode, Parcel aData, Parcel aReply)
	{
		// Any other code returns false, which reports the transaction as unhandled.
		switch (nCode)
		{
			case 1:
			{
				// The cast requires every concrete subclass to be a CertData; otherwise this
				// throws ClassCastException.
				final ObjectWrapper aFlags = ((CertData) this).getWrappedBytes();

				aReply.writeNoException();
				CommonParcelUtils.writeStrongInterface(aReply, aFlags);
				return true;
			}

			case 2:
			{
				final int aFlags = ((CertData) this).hash;

				aReply.writeNoException();
				aReply.writeInt(aFlags);
				return true;
			}

			default:
				return false;
		}
	}
}
