/*
 * Hosts the global navigation screen and moves all dialog work onto the thread that created this
 * activity: callers post message codes to m_viewManipulationHandler, which opens or closes the
 * navigation dialog or builds a modal AlertDialog from the title, text and button fields held on
 * GameLet.instance. Navigation events queued through queueEvent before the activity exists wait in
 * the static sm_events vector and are replayed in order in onCreate, once GlobalNav has been
 * created and initialised. createEventsArray must run before any queueEvent, because each
 * GlobalNavEvent adds itself to sm_events. Dialog button presses and cancels go through onClick to
 * the dialog callback, and the dialog is closed directly when no callback works. onDestroy clears
 * the static singletons and empties the queue.
 */
package com.nordanix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public class GlobalNavActivity extends Activity implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	/**
	 * Message codes read from msg.what in handleMessage; a code matching none of the four is
	 * ignored.
	 */
	public static final int HANDLER_MESSAGE_GNS_OPEN_DIALOG = 13;
	public static final int HANDLER_MESSAGE_GNS_CLOSE_DIALOG = 14;
	public static final int HANDLER_MESSAGE_OPEN_MODAL_DIALOG = 16;
	public static final int HANDLER_MESSAGE_CLOSE_MODAL_DIALOG = 17;

	/**
	 * First in, first out: the GlobalNavEvent constructor appends and flush removes index 0. It is
	 * null until createEventsArray runs, so queueing before that throws NullPointerException.
	 */
	public static Vector<GlobalNavEvent> sm_events = null;
	/**
	 * Counts only header, toggle, button and slider events; createEventsArray resets it to 0.
	 */
	public static int sm_widgetCount = 0;

	/**
	 * Set in onCreate and cleared in onDestroy; the modal dialog uses it as its context and as its
	 * click and cancel listener.
	 */
	public static GlobalNavActivity instance = null;

	public Handler m_viewManipulationHandler = new Handler() {
		public void handleMessage(Message msg) {
			int id = msg.what;

			Debug.log("~~ handleMessage(" + id + ")");
			if (id == HANDLER_MESSAGE_GNS_OPEN_DIALOG) {
				Debug.log("The system destroyed your GL textures. You will have to bring them back upon resuming from this.");
				GluJNI.systemEvent(4);
				GlobalNav.instance.showGlobalNavDialog();
			} else if (id == HANDLER_MESSAGE_GNS_CLOSE_DIALOG) {
				GlobalNav.instance.dismissDialog();
				// Closing the navigation dialog also finishes this activity, which leads on to
				// onDestroy.
				finishApp();
			} else if (id == HANDLER_MESSAGE_OPEN_MODAL_DIALOG) {
				// A request to open while a modal dialog is already showing is dropped, not
				// queued.
				if (GameLet.instance.m_modalDialog == null || !GameLet.instance.m_modalDialog.isShowing()) {
					final long timeSinceLastClose = System.currentTimeMillis() - GameLet.instance.m_lastDialogCloseAt;
					// Keep at least one second between closing a dialog and opening the next one
					if (timeSinceLastClose < 1000) {
						// Blocks the handler's thread for the rest of the second; for example, a
						// dialog closed 300 ms ago gives a 700 ms sleep.
						GluUtil.sleep((int) (1000 - timeSinceLastClose));
					}
					AlertDialog.Builder adb = new AlertDialog.Builder(instance);
					adb.setCancelable(true);
					adb.setOnCancelListener(instance);
					GameLet.instance.m_modalDialog = adb.create();
					GameLet.instance.m_modalDialog.setTitle(GameLet.instance.m_modalDialogTitle);
					GameLet.instance.m_modalDialog.setMessage(GameLet.instance.m_modalDialogText);
					// With no second button text there is a single neutral button. Otherwise the
					// dialog gets a positive/negative pair.
					if (GameLet.instance.m_buttonTwoText == null) {
						GameLet.instance.m_modalDialog.setButton(AlertDialog.BUTTON_NEUTRAL, GameLet.instance.m_buttonOneText, instance);
					} else {
						GameLet.instance.m_modalDialog.setButton(AlertDialog.BUTTON_POSITIVE, GameLet.instance.m_buttonOneText, instance);
						GameLet.instance.m_modalDialog.setButton(AlertDialog.BUTTON_NEGATIVE, GameLet.instance.m_buttonTwoText, instance);
					}
					GameLet.instance.m_modalDialog.show();
				}
			} else if (id == HANDLER_MESSAGE_CLOSE_MODAL_DIALOG) {
				// Closing when no dialog is showing does nothing; the close handling runs before
				// dismiss.
				if (GameLet.instance.m_modalDialog != null && GameLet.instance.m_modalDialog.isShowing()) {
					GameLet.instance.handleModalDialogClosed();
					GameLet.instance.m_modalDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Also called from onDestroy, which drops any events that were never flushed.
	 */
	public static void createEventsArray() {
		sm_events = new Vector<GlobalNavEvent>();
		sm_widgetCount = 0;
	}

	public static class GlobalNavEvent {
		int event;
		int iParam;
		byte[] paramBA;
		char[] paramCA;

		/**
		 * Constructing an event is enough to queue it, since the constructor adds itself to
		 * sm_events.
		 */
		public GlobalNavEvent(int e, int i, byte[] b, char[] c) {
			event = e;
			iParam = i;
			paramBA = b;
			paramCA = c;
			sm_events.add(this);
		}

		/**
		 * Sends this event's fields to GluJNICallback.gnsEvent, then removes the head of the
		 * queue, so it is only correct when this event is element 0, as in onCreate.
		 */
		public void flush() {
			GluJNICallback.gnsEvent(event, iParam, paramBA, paramCA);
			sm_events.removeElementAt(0);
		}
	}

	public static void queueEvent(int e, int i, byte[] b, char[] c) {
		new GlobalNavEvent(e, i, b, c);
		// Each of the four widget events counts as one widget.
		if (e == GluJNICallback.GNS_EVENT_HEADER) {
			sm_widgetCount++;
		} else if (e == GluJNICallback.GNS_EVENT_TOGGLE) {
			sm_widgetCount++;
		} else if (e == GluJNICallback.GNS_EVENT_BUTTON) {
			sm_widgetCount++;
		} else if (e == GluJNICallback.GNS_EVENT_SLIDER) {
			sm_widgetCount++;
		}
	}

	@Override
	public void onCreate(Bundle inState) {
		Debug.log("~~ GlobalNavActivity.onCreate");
		super.onCreate(inState);
		instance = this;
		new GlobalNav();
		GlobalNav.instance.init();
		// Each flush removes the head, so the loop drains the queue in the order the events were
		// added; GlobalNav is initialised first so the replayed events find it.
		while (sm_events.size() > 0) {
			sm_events.elementAt(0).flush();
		}
	}

	@Override
	public void onStart() {
		Debug.log("~~ GlobalNavActivity.onStart");
		super.onStart();
	}

	@Override
	public void onPause() {
		Debug.log("~~ GlobalNavActivity.onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Debug.log("~~ GlobalNavActivity.onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Debug.log("~~ GlobalNavActivity.onDestroy");
		// The native side is notified only when GameLet exists and reports itself ready.
		if (GameLet.instance != null && !GameLet.instance.nativeNotReady()) {
			GluJNI.gnsCallbackEvent(256, 0, null);
		}
		instance = null;
		GlobalNav.instance = null;
		GNSWidgetCollection.instance = null;
		createEventsArray();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		Debug.log("~~ GlobalNavActivity.onStop");
		super.onStop();
	}

	@Override
	public void onRestart() {
		Debug.log("~~ GlobalNavActivity.onRestart");
		super.onRestart();
	}

	public void finishApp() {
		Debug.log("~~ GlobalNavActivity.finishApp() called");
		GlobalNavActivity.this.finish();
	}

	/**
	 * These four methods only post a message, so they can be called from any thread; the work runs
	 * later in handleMessage.
	 */
	public void handlerOpenModalDialog() {
		m_viewManipulationHandler.sendEmptyMessage(HANDLER_MESSAGE_OPEN_MODAL_DIALOG);
	}

	public void handlerCloseModalDialog() {
		m_viewManipulationHandler.sendEmptyMessage(HANDLER_MESSAGE_CLOSE_MODAL_DIALOG);
	}

	public void openGNSDialog() {
		m_viewManipulationHandler.sendEmptyMessage(HANDLER_MESSAGE_GNS_OPEN_DIALOG);
	}

	public void closeGNSDialog() {
		m_viewManipulationHandler.sendEmptyMessage(HANDLER_MESSAGE_GNS_CLOSE_DIALOG);
	}

	/**
	 * Back-key cancel is reported to the callback as BUTTON_NEGATIVE, then the close handling runs.
	 */
	public void onCancel(DialogInterface dialog) {
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		GameLet.instance.handleModalDialogClosed();
	}

	/**
	 * Invokes m_dialogCallback with a null target and the button code boxed as an Integer. fail
	 * stays true when there is no callback or the call throws, and then this method closes the
	 * dialog itself.
	 */
	public void onClick(DialogInterface dialog, int which) {
		boolean fail = true;

		if (GameLet.instance.m_dialogCallback != null) {
			try {
				GameLet.instance.m_dialogCallback.invoke(null, Integer.valueOf(which));
				fail = false;
			} catch (Exception ex) {
				Debug.log("Error: Exception with the modal dialog callback.", ex);
			}
		}
		if (fail) {
			Debug.log("No callback provided (or usable) for this dialog. This onClick action will close the dialog.");
			GameLet.instance.handleModalDialogClosed();
			GameLet.instance.m_modalDialog.dismiss();
		}
	}

}
