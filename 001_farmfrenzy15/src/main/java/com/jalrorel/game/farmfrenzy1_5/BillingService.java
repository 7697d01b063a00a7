/*
 * Android service that connects to the market billing service and handles the intents
 * BillingReceiver forwards. Requests are queued in pendingRequests until a connection exists, and
 * onServiceConnected runs them oldest first. Reply codes reach their request through requestsById,
 * keyed by request id. Verified purchase changes are applied through BillingManager, and the
 * processed notification ids are confirmed back to the market.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BillingService extends Service implements ServiceConnection {
	/**
	 * Requests waiting for a market connection, run in FIFO order by onServiceConnected.
	 */
	static LinkedList pendingRequests = new LinkedList();
	/**
	 * Maps request ids to requests waiting for a RESPONSE_CODE intent. The entry for an id is
	 * removed when that intent arrives, whether or not a request matched.
	 */
	static HashMap requestsById = new HashMap();

	static BillingService2 marketService;
	
	/**
	 * Clears the shared service and returns null. The argument is not used.
	 */
	static BillingService2 clearMarketService(BillingService2 service)
	{
		marketService = null;
		return null;
	}
	
	public final void setBaseContext(Context context)
	{
		// Attaches a context to this service, which bindService and unbindService need.
		attachBaseContext(context);
	}
	
	public final boolean isBillingSupported() 
	{
		CheckBillingSupportedTask task = new CheckBillingSupportedTask(this);
		
		boolean res = false;
		if (task.execute(false))
		{
			task.waitForResponse();
			res = (task.responseCode == BillingResult.RESULT_OK);
		}
		
		return res;
	}

	public final int sendPurchaseRequest(String appData, String itemId) 
	{
		int statusCode;
		PurchaseRequest request = new PurchaseRequest(this, appData, itemId);
		if (request.execute(true))
		{
			request.waitForResponse();
			// The status is the reply's ordinal if a reply came, 7 if none came, and 8 if the
			// request could not be executed.
			statusCode = (request.responseCode == null) ? 7 : request.responseCode.ordinal();
		}
		else
		{
			statusCode = 8;
		}

		return statusCode;
	}

	public final boolean restorePurchases() 
	{
		RestoreRequest request = new RestoreRequest(this);
		boolean result = false;
		if (request.execute(false))
		{
			request.waitForResponse();
			// true means only that the request ran and waitForResponse returned. The reply code is
			// not checked.
			result = true;
		}
		
		return result;
	}

	public final void unbindMarketService() 
	{
		try 
		{
			// Unbinding when not bound throws IllegalArgumentException, which is ignored, so
			// repeated calls do nothing more.
			unbindService(this);
		} 
		catch (IllegalArgumentException e) 
		{
		}
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	final boolean bindMarketService() 
	{
		boolean success = false;
		
		try
		{
			Intent bindIntent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
			// Service intents must name their package from Android 5 on; Market is com.android.vending.
			bindIntent.setPackage("com.android.vending");
			success = bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
		}
		catch(SecurityException e)
		{
		}
		
		return success;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		// A null binder clears the service, but the queued requests are still tried below.
		if (service == null) 
		{
			marketService = null;
		} 
		else 
		{
			BillingService2 marketService;
			// Uses the local interface when it has the expected type, and otherwise wraps the
			// binder in a proxy.
			IInterface inter = service.queryLocalInterface("com.android.vending.billing.IMarketBillingService");
			if ((inter != null) && (inter instanceof BillingService2))
			{
				marketService = (BillingService2) inter;
			}
			else
			{
				marketService = new MarketServiceProxy(service);
			}
			
			BillingService.marketService = marketService;
		}
		
		int startId = -1;
		// Keeps the highest start id among the requests that ran. The first request that cannot
		// run triggers a rebind and a return, so it and the later requests stay queued.
		while (true) 
		{
			PendingRequest pr = (PendingRequest) pendingRequests.peek();
			if (pr == null) 
			{
				break;
			}
			if (pr.runIfConnected()) 
			{
				pendingRequests.remove();
				if (startId < pr.getStartId()) 
				{
					startId = pr.getStartId();
				}
			} 
			else 
			{
				bindMarketService();
				return;
			}
		}
		// Stops the service up to the highest start id handled, and only if at least one request
		// ran.
		if (startId >= 0) 
		{
			stopSelf(startId);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) 
	{
		marketService = null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		String action = intent.getAction();
		if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) 
		{
			String[] notifyIds = intent.getStringArrayExtra("notification_id");
			sendConfirmation(startId, notifyIds);
		} 
		else if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action))
		{
			String notifyId = intent.getStringExtra("notification_id");
			String[] notifyIds = new String[] {notifyId};
			new NotificationTask(this, startId, notifyIds).execute(false);
		} 
		else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
		{
			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			handlePurchaseStateChanged(startId, signedData, signature);
		} 
		else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) 
		{
			long requestId = intent.getLongExtra("request_id", -1);
			int responseCode = intent.getIntExtra("response_code", BillingResult.RESULT_ERROR.ordinal());
			BillingResult result = BillingResult.fromCode(responseCode);
			// requestId is boxed to a Long for the lookup, so keys are matched as Long values.
			PendingRequest request = (PendingRequest) requestsById.get(requestId);
			if (request != null) 
			{
				request.onResponse(result);
			}
			requestsById.remove(requestId);
		}
	}

	private boolean sendConfirmation(int startId, String[] notifyIds) 
	{
		return new ConfirmTask(this, startId, notifyIds).execute(false);
	}

	private void handlePurchaseStateChanged(int startId, String signedData, String signature) 
	{
		ArrayList list = PurchaseDb.verifyPurchases(signedData, signature);
		// A null list from verification skips all processing.
		if (list != null)
		{
			boolean needOrdersRestore = false;
			// Processing, confirming and updating all run while holding BillingManager.lock.
			synchronized (BillingManager.lock)
			{
				List<String> notificationIds = new ArrayList<String>();
				Iterator iter = list.iterator();
				
				while (iter.hasNext())
				{
					PurchaseInfo2 pi = (PurchaseInfo2) iter.next();
					// Every purchase in the list causes an update afterwards. Only purchases that
					// were processed successfully and have a notification id are confirmed.
					needOrdersRestore = true;
					boolean success = BillingManager.processPurchase(pi);
					if (success)
					{
						if (pi.notificationId != null) notificationIds.add(pi.notificationId);
					}
				}
				if (!notificationIds.isEmpty())
				{
					String[] ids = notificationIds.toArray(new String[notificationIds.size()]);
					sendConfirmation(startId, ids);
				}
				if (needOrdersRestore)
				{
					BillingManager.updatePurchases();
				}
			}
		}
	}
}
