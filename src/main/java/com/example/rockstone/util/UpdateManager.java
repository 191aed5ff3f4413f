/*
 * Makes one blocking SOAP call, compares the server's newest version code with the installed one,
 * and shows the outcome in a long toast. A failure of the call, the JSON parse or the package
 * lookup all end in the same failure toast.
 */
package com.example.rockstone.util;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 版本更新: asks the job server for the newest version of this app (getAppVersion, type "c" for the
 * job seekers' app) and tells the user whether the installed one is it. It is built as a field of
 * its activity, so the constructor only keeps the context.
 */
public class UpdateManager {
	private static final String targetNameSpace = "http://service.jobs.example/";
	private static final String WSDL = "http://203.0.113.10:8081/jobserver/services/TStepService";
	private static final String getAppVersion = "getAppVersion";

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** The reply is {"versionCode","versionName"}; a higher versionCode than the installed one is a newer version. */
	public void checkUpdate() {
		String tip;
		try {
			SoapObject o = new SoapObject(targetNameSpace, getAppVersion);
			o.addProperty("type", "c");
			// 110 is ksoap2's value for SOAP 1.1. dotNet is off because the service is not a .NET
			// one.
			SoapSerializationEnvelope se = new SoapSerializationEnvelope(110);
			se.dotNet = false;
			se.setOutputSoapObject(o);
			// The transport waits up to 10000 ms.
			HttpTransportSE ht = new HttpTransportSE(WSDL, 10000);
			ht.call(targetNameSpace + getAppVersion, se);
			// The first property of the reply body holds the JSON text.
			JSONObject newest = new JSONObject(((SoapObject) se.bodyIn).getProperty(0).toString());
			int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			// An equal or lower code counts as up to date. For example, server 12 against
			// installed 12 shows the up-to-date toast.
			if (newest.getInt("versionCode") > versionCode) {
				tip = "发现新版本" + newest.getString("versionName") + "，请到应用市场下载更新";
			} else {
				tip = "当前已是最新版本";
			}
		} catch (Exception e) {
			e.printStackTrace();
			tip = "检查更新失败，请检查网络";
		}
		Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
	}
}
