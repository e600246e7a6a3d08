/*
 * STAND-IN for the result type of the USB-key (UKey) plug-in's AIDL service (another vendor's app;
 * outside code that no package registry serves). Only the member this project reads exists; it
 * travels as one string in a Parcel.
 */
package com.midadex.ukeyesurfing.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCertOprResult implements Parcelable {

	private final String certHexStr;

	public GetCertOprResult(String certHexStr) {
		this.certHexStr = certHexStr;
	}

	/** The certificate, DER bytes written as hex text. */
	public String getCertHexStr() {
		return certHexStr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(certHexStr);
	}

	public static final Creator<GetCertOprResult> CREATOR = new Creator<GetCertOprResult>() {
		@Override
		public GetCertOprResult createFromParcel(Parcel in) {
			return new GetCertOprResult(in.readString());
		}

		@Override
		public GetCertOprResult[] newArray(int size) {
			return new GetCertOprResult[size];
		}
	};
}
