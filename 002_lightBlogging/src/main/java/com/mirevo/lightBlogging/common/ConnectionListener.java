/*
 * Reports connection state changes as a code and message; the nested adapter reposts each one
 * through a Handler so subclasses receive it on that handler's thread.
 */
package com.mirevo.lightBlogging.common;

import android.os.Handler;

public interface ConnectionListener {
	void onStateChanged(int stateCode, String message);
	
	
	public class ConnectionListenerAdapter implements ConnectionListener{
		
		
		private Handler mHandler;
		
		public ConnectionListenerAdapter(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void onStateChanged(final int stateCode,final String message) {
			// Posting returns at once, so the reporting thread never runs the override itself.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onHandlerStateChanged(stateCode, message);
				}
			});
		}

		/**
		 * Called on the handler's thread for each state change; override to handle it.
		 */
		protected void onHandlerStateChanged(int stateCode, String message) {
		}
		
	}
}
