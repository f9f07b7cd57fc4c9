/*
 * Handles two message codes on the given looper for a CellMonitor owner, doing nothing once the
 * owner stops running. Code 1 refreshes the stored cell location and reschedules itself every 30
 * seconds while a listener is registered; code 2 builds CellData from the stored location and
 * signal strength, stamps the network type and hands it to the owner.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.SignalStrength;

public final class PhoneStateHandler extends Handler {

	public CellMonitor owner;
	/**
	 * Zero-length array used only as the monitor around delivery of cell data.
	 */
	public byte[] lock = new byte[0];
	
	public PhoneStateHandler(CellMonitor tc, Looper looper) {
		super(looper);
		this.owner = tc;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (!this.owner.running)
		{
			return;
		}

		int what = msg.what;
		
		try
		{
			switch(what)
			{
				case 1:
				{
					// refresh again in 30 seconds while a listener is registered
					if(CellMonitor.getListener(owner) != null)
					{
						// Scheduled before the lookup, so the refresh loop keeps going even when
						// the lookup below throws and the error is swallowed.
						this.sendEmptyMessageDelayed(1, 30000L);
					}

					CellLocation cl = CellMonitor.requestCellLocation(owner.config.context);
					CellMonitor.setCellLocation(owner, cl);
					
					break;
				}
				
				case 2:
				{
					CellLocation cl = CellMonitor.getCellLocation(owner);
					SignalStrength ss = CellMonitor.getSignalStrength(owner);
					
					if(cl == null)
					{
						return;
					}
					
					CellData data = CellData.create(CellMonitor.getTelephonyManager(owner), cl, ss);
					
					synchronized (lock) {
						
						if(data != null)
						{
							int networkType = CellMonitor.getNetworkType(owner.config.context);
							data.setNetworkType(networkType);						
							owner.onCellData(data);
	
						}
						
					}
					
					break;
				}
				
				default:
				{
					break;
				}
			}
		}
		catch (Throwable e)
		{
			// errors while reading the cell state are ignored
		}
	}

}
