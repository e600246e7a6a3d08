/*
 * STAND-IN for the sign-in entry point of the vendor SSL VPN SDK (outside code that no package
 * registry serves). Only the members this project calls exist. It is not the SDK: it opens no
 * tunnel and talks to no VPN gateway (a sign-in service is not rebuilt here). It keeps the
 * session state and answers through IVpnDelegate as the SDK does, later on the main thread:
 * - vpnInit(ip, port): 1 (init ok) for an IPv4 address and a port, else -2 (init failed);
 * - vpnLogin(type) after a good init: 2 with next type 17 (signed in, nothing more to do) when
 *   the type's sign-in data is there, else -1 (failed, vpnGeterr() says why):
 *   0 a PKCS#12 file that opens with its password, 1 a user name and a password,
 *   2 an SMS code, 3 (SIM) an X.509 certificate and a signature handed in by doSimAuth within
 *   "Auth.Connect.timeout" seconds;
 * - vpnLogout(): 3 (logged out) when signed in.
 * It works in application mode only (getModuleUsed() == 1), so no L3VPN is started.
 */
package com.garsadex.ssl;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class GarsadexAuth {

	public static final int RESULT_VPN_INIT_SUCCESS = 1;
	public static final int RESULT_VPN_INIT_FAIL = -2;
	public static final int RESULT_VPN_AUTH_SUCCESS = 2;
	public static final int RESULT_VPN_AUTH_FAIL = -1;
	public static final int RESULT_VPN_AUTH_LOGOUT = 3;
	/** Next sign-in type reported with a sign-in success: none, the session is up. */
	public static final int AUTH_TYPE_NONE = 17;

	/** vpnQueryStatus() values. */
	public static final int STATUS_NONE = 0, STATUS_INIT = 1, STATUS_LOGGING_IN = 2, STATUS_ONLINE = 3;

	/** The text the project sends for a blank user name or password. */
	private static final String BLANK = "NULL";

	private static GarsadexAuth instance;

	private final Map<String, String> params = new HashMap<String, String>();
	private Handler handler;
	private IVpnDelegate delegate;
	private volatile int status = STATUS_NONE;
	private volatile String error = "";
	private Runnable simTimeout;

	public static synchronized GarsadexAuth getInstance() {
		if (instance == null) {
			instance = new GarsadexAuth();
		}
		return instance;
	}

	public void init(android.content.Context context, IVpnDelegate delegate, int mode) {
		this.delegate = delegate;
	}

	public void setLoginParam(String key, String value) {
		params.put(key, value);
	}

	public boolean vpnInit(long ip, int port) {
		if (delegate == null) {
			error = "init() not called";
			return false;
		}
		if (ip <= 0 || ip > 0xFFFFFFFFL || port <= 0 || port > 65535) {
			status = STATUS_NONE;
			error = "bad gateway address";
			answer(RESULT_VPN_INIT_FAIL, 0);
		} else {
			status = STATUS_INIT;
			answer(RESULT_VPN_INIT_SUCCESS, 0);
		}
		return true;
	}

	public boolean vpnLogin(int authType) {
		if (status == STATUS_NONE) {
			error = "not initialised";
			return false;
		}
		error = "";
		switch (authType) {
			case 0:
				return answerLogin(certOpens(), "certificate not accepted");
			case 1:
				return answerLogin(given("NamePasswordAuth.name") && given("NamePasswordAuth.password"),
						"user name or password missing");
			case 2:
				return answerLogin(given("Message.Auth.Code"), "SMS code missing");
			case 3:
				// waits for doSimAuth
				status = STATUS_LOGGING_IN;
				simTimeout = new Runnable() {
					@Override
					public void run() {
						simTimeout = null;
						answerLogin(false, "SIM sign-in timed out");
					}
				};
				mainHandler().postDelayed(simTimeout, timeoutSeconds() * 1000L);
				return true;
			default:
				error = "unknown sign-in type " + authType;
				return false;
		}
	}

	/** The SIM sign-in's data: certificate, SHA-1 of the plain text and signature, each Base64. */
	public void doSimAuth(String cert, String plain, String sign) {
		if (simTimeout == null) {
			return;
		}
		mainHandler().removeCallbacks(simTimeout);
		simTimeout = null;
		error = "";
		boolean ok = false;
		try {
			X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)));
			x509.checkValidity();
			ok = Base64.decode(plain, Base64.DEFAULT).length > 0 && Base64.decode(sign, Base64.DEFAULT).length > 0;
		} catch (Exception e) {
			error = "certificate not accepted: " + e.getMessage();
		}
		answerLogin(ok, "SIM signature missing");
	}

	public void vpnLogout() {
		if (status == STATUS_ONLINE) {
			status = STATUS_INIT;
			answer(RESULT_VPN_AUTH_LOGOUT, 0);
		}
	}

	public void vpnQuit() {
		if (simTimeout != null) {
			mainHandler().removeCallbacks(simTimeout);
			simTimeout = null;
		}
		status = STATUS_NONE;
		params.clear();
	}

	public int vpnQueryStatus() {
		return status;
	}

	public String vpnGeterr() {
		return error;
	}

	public int getModuleUsed() {
		return 1;
	}

	private boolean answerLogin(boolean ok, String failure) {
		if (ok) {
			status = STATUS_ONLINE;
			error = "";
			answer(RESULT_VPN_AUTH_SUCCESS, AUTH_TYPE_NONE);
		} else {
			status = STATUS_INIT;
			if (error.isEmpty()) {
				error = failure;
			}
			answer(RESULT_VPN_AUTH_FAIL, 0);
		}
		return true;
	}

	private boolean given(String key) {
		String value = params.get(key);
		return value != null && !value.isEmpty() && !BLANK.equals(value);
	}

	private boolean certOpens() {
		String file = params.get("CertAuth.Certs.P12File");
		String password = params.get("CertAuth.Certs.PassWord");
		try (InputStream in = new FileInputStream(file)) {
			KeyStore.getInstance("PKCS12").load(in, password == null ? new char[0] : password.toCharArray());
			return true;
		} catch (Exception e) {
			error = "certificate not accepted: " + e.getMessage();
			return false;
		}
	}

	private int timeoutSeconds() {
		try {
			return Integer.parseInt(params.get("Auth.Connect.timeout"));
		} catch (Exception e) {
			return 15;
		}
	}

	private Handler mainHandler() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	private void answer(final int result, final int authType) {
		final IVpnDelegate to = delegate;
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				to.vpnCallback(result, authType);
			}
		});
	}
}
