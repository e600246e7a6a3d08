/*
 * Sets up a connected pair of local sockets under the name "H264", one end for sending and one for
 * receiving. The media recorder callbacks and the two-argument constructor do nothing, so init()
 * is the only working member.
 */
package com.ue.asf.widget;

import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import xsf.util.Log;

public class VideoChatView implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
	private LocalSocket sendSocket;
	private LocalSocket receiveSocket;
	private LocalServerSocket serverSocket;

	public VideoChatView() {
	}

	public VideoChatView(SurfaceView surfaceView, SurfaceHolder surfaceHolder) {
	}

	public void init() {
		sendSocket = new LocalSocket();
		try {
			String LOCAL_ADDR = "H264";
			// The server must be listening before connect, so accept() returns the far end of
			// sendSocket. On IOException the error is only logged, and fields set before the
			// failure stay as they are.
			serverSocket = new LocalServerSocket(LOCAL_ADDR);
			sendSocket.connect(new LocalSocketAddress(LOCAL_ADDR));
			sendSocket.setReceiveBufferSize(500000);
			sendSocket.setSendBufferSize(500000);
			receiveSocket = serverSocket.accept();
			receiveSocket.setReceiveBufferSize(500000);
			receiveSocket.setSendBufferSize(500000);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("", "localSocket error:" + e.getMessage());
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
	}

	public static void main(String[] args) {
	}
}
