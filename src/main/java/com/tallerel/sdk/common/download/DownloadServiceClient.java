/*
 * Starts and binds DownloadService through the application context and keeps the binder in static
 * state, so callers can start downloads without holding a connection. download does nothing and
 * returns false until connect has succeeded and the system has delivered onServiceConnected.
 * Listeners in the static list are handed to the service once it connects, and the list is then
 * cleared.
 */
package com.tallerel.sdk.common.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tallerel.framework.download.IDownloadService;
import com.tallerel.framework.download.core.IProgressListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadServiceClient {
	
	/**
	 * Keyed by the application context, so each connect replaces and unbinds the previous entry.
	 */
	private static HashMap<Context, ServiceConnectionImpl> connections = new HashMap<Context, ServiceConnectionImpl>();
	/**
	 * Set only when a connection delivers an IDownloadService binder and cleared on disconnect;
	 * isBound and download both rely on it.
	 */
	private static IDownloadService service;
	
	// listeners waiting to be registered once the service is connected
	private static ArrayList<IProgressListener> listeners = new ArrayList<IProgressListener>();
	
	public static interface ConnectionCallback {
		void onConnected();
	}
	
	private static class ServiceConnectionImpl implements ServiceConnection {
		
		private ConnectionCallback callback;
		
		public ServiceConnectionImpl(ConnectionCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder iservice) {
			// A binder that is not an IDownloadService is ignored: service stays unchanged, the
			// callback is not called and queued listeners stay queued.
			if (iservice != null && iservice instanceof IDownloadService) {
				service = (IDownloadService) iservice;
				if (callback != null) {
					callback.onConnected();
				}
				if (listeners != null && listeners.size() > 0) {
					for (IProgressListener listener : listeners) {
						service.addListener(listener);
					}
					listeners.clear();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}
	}
	
	public static class DownloadClient {
		
		DownloadClient(ContextWrapper cw) {
			
		}
		
	}
	
	public static boolean isBound() {
		return service != null;
	}
	
	public static DownloadClient connect(Context context, ConnectionCallback callback) {
		DownloadClient client = null;
		
		try {
			Context appContext = context.getApplicationContext();
			ContextWrapper cw = new ContextWrapper(appContext);
			// The service is started as well as bound, so it keeps running when this binding is
			// dropped.
			cw.startService(new Intent(cw, DownloadService.class));
			ServiceConnectionImpl previous = connections.remove(appContext);
			if (previous != null) {
				cw.unbindService(previous);
			}
			ServiceConnectionImpl connection = new ServiceConnectionImpl(callback);
			// Flag 0 means the bind does not create the service itself; the startService call
			// above brings it up. A false return stores no connection and yields a null client.
			if (cw.bindService((new Intent()).setClass(cw, DownloadService.class), connection, 0)) {
				connections.put(appContext, connection);
				client = new DownloadClient(cw);
			}
		} catch (Exception e) {
			// Any exception while starting or binding is printed and reported as a null client,
			// the same as a refused bind.
			e.printStackTrace();
			client = null;
		}
		
		return client;
	}
	
	public static boolean download(String resUrl, String filePath, IProgressListener listener) {
		if (isBound()) {
			return service.download(resUrl, filePath, listener);
		}
		return false;
	}
}
