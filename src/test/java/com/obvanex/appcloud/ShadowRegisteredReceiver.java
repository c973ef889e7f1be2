package com.obvanex.appcloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's part for broadcasts: Android hands a registered receiver the context it was registered on (an
 * activity's receivers get the activity, see AppHost.handReceiversTheirActivity); Robolectric hands it the
 * sender's context. robolectric.properties turns it on for every test.
 */
@Implements(BroadcastReceiver.class)
public class ShadowRegisteredReceiver extends ShadowBroadcastReceiver {
	/**
	 * The receiver this shadow stands for.
	 */
	@RealObject
	private BroadcastReceiver mReceiver;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver == mReceiver) {
				context = wrapper.context;
			}
		}
		super.onReceive(context, intent, abort);
	}
}
