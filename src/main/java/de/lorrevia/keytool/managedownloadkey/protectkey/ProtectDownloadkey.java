/*
 * Wraps one USB download key, found by serial number, and runs each key operation under a file
 * lock named after that serial. The constructor locates the key and reads its protection state.
 * After that, every key operation acquires the lock, opens the key with open2, issues one command,
 * closes it, and releases the lock in a finally block. protectionState caches two status bits, bit
 * 0 for password protection and bit 1 for locked, and is updated locally after protect, unprotect
 * and unlock. Key exceptions are rethrown, except in isProtected and isLocked, which print them
 * and fall back to the cached bits.
 */
package de.lorrevia.keytool.managedownloadkey.protectkey;

import de.ixsavio.tools.mswindows.OSOperation;
import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.usb.hid.DownloadKey;
import de.lorrevia.usb.hid.DownloadKeyFactory;
import de.lorrevia.usb.hid.KeyException;
import de.lorrevia.usb.hid.SystemException;

import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.logging.Logger;

public class ProtectDownloadkey 
{

	private static final String className = ProtectDownloadkey.class.getName();
	
	private static final Logger logger = Logger.getLogger(className); 

	/**
	 * This matches the locked bit that isLocked tests in protectionState.
	 */
	public static final int LOCKED = 0x02;
	
	String serialNumber = "";
	String password = "";
	DownloadKey downloadKey;
	/**
	 * Holds -1 until readProtectionState succeeds; after that it holds only the two low status
	 * bits, values 0 to 3.
	 */
	int protectionState = -1;
	OSOperation osOperation = new OSOperation();
	/**
	 * The lock last obtained by acquireFileLock; releaseFileLock releases it only when non-null.
	 */
	FileLock fileLock;

	// used for testing
	public static void main(String[] args) throws Exception
	{
		// Manual run against serial "42": unlocks the key with "test" if it is protected and
		// locked, and sets "test" as its password if it is unprotected.
		ProtectDownloadkey protectDownloadkey = new ProtectDownloadkey("42","");
		if (protectDownloadkey.isProtected())
		{
			if (protectDownloadkey.isLocked())
			{
				protectDownloadkey.unlockKey("test");
			}
		}
		else
		{
			protectDownloadkey.protectDownloadKey("test");
		}
	}

	public ProtectDownloadkey(String serialNumber, String password) 
		throws SystemException, KeyException, IOException, KeyToolException
	{
		logger.entering(className, "ProtectDownloadkey", serialNumber);
		this.serialNumber = serialNumber;
		this.password = password;
		// The key must be found before its state can be read, so these two calls cannot be
		// swapped.
		openDownloadKey();
		readProtectionState();
		logger.exiting(className, "ProtectDownloadkey");
	}
	
	private void openDownloadKey() 
		throws SystemException, KeyException, IOException
	{
		logger.entering(className, "getDownloadKey");

		try
		{
			try
			{
				// The lock covers only the key search and is released in the outer finally, even
				// when the search throws.
				acquireFileLock();
				downloadKey = DownloadKeyFactory.findKey(serialNumber);
			}
			catch(SystemException ex)
			{
				logger.throwing(className, "getDownloadKey", ex);
				throw ex;
			}
			catch(KeyException ex)
			{
				logger.throwing(className, "getDownloadKey", ex);
				throw ex;
			}
			catch(IOException ex)
			{
				logger.throwing(className, "getDownloadKey", ex);
				throw ex;
			}
			catch(Exception ex)
			{
				logger.throwing(className, "getDownloadKey", ex);
			}
		}
		finally
		{
			try
			{
				releaseFileLock();
			}
			catch(Exception ex)
			{
				logger.throwing(className, "getDownloadKey", ex);
			}
		}
		
		logger.exiting(className, "getDownloadKey");
	}
	
	private void readProtectionState() 
		throws SystemException, KeyException, KeyToolException
	{
		logger.entering(className, "getProtectionState");
		// Acquired outside the try, so a lock failure throws KeyToolException before the key is
		// opened.
		acquireFileLock();
		try
		{
			downloadKey.open2();
			byte[] status = downloadKey.readVersion(true);
			downloadKey.close();
			// Keeps the two low bits of the second status byte; example: 0x07 gives 3, meaning
			// protected and locked.
			protectionState = status[1] & 0x03;
		}
		catch(SystemException ex)
		{
			downloadKey.close();
			logger.throwing(className, "getDownloadKey", ex);
			throw ex;
		}
		catch(KeyException ex)
		{
			downloadKey.close();
			logger.throwing(className, "getDownloadKey", ex);
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
		logger.exiting(className, "getProtectionState");
	}
	
	public void protectDownloadKey(String password) 
		throws SystemException, KeyException, KeyToolException
	{
		logger.entering(className, "protectDownloadKey");
		
		acquireFileLock();
		try
		{
			downloadKey.open2();
			downloadKey.setPassword(password);
			downloadKey.close();
			// Sets bit 0 locally instead of rereading the key; example: a state of 2 becomes 3.
			protectionState |= 0x01;
		}
		catch(SystemException ex)
		{
			downloadKey.close();
			logger.throwing(className, "getDownloadKey", ex);
			throw ex;
		}
		catch(KeyException ex)
		{
			downloadKey.close();
			logger.throwing(className, "getDownloadKey", ex);
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
		
		logger.exiting(className, "protectDownloadKey");
	}
	
	public void unprotectDownloadKey() 
		throws SystemException, KeyException, KeyToolException
	{
		logger.entering(className, "unprotectDownloadKey");

		acquireFileLock();
		try
		{
			downloadKey.open2();
			downloadKey.clearPassword();
			downloadKey.close();
			// Clears only bit 0; example: 3 becomes 2, so a lock bit survives removing the
			// password.
			protectionState &= 0xFE;
		}
		catch(SystemException ex)
		{
			logger.throwing(className, "unprotectDownloadKey", ex);
			throw ex;
		}
		catch(KeyException ex)
		{
			logger.throwing(className, "unprotectDownloadKey", ex);
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
		logger.exiting(className, "unprotectDownloadKey");
	}
	
	public void unlockKey(String password) 
		throws SystemException, KeyException, KeyToolException
	{
		logger.entering(className, "unlockKey");

		acquireFileLock();
		try
		{
			downloadKey.open2();
			downloadKey.lockPassword(password);
			downloadKey.close();
			// The password is stored only after lockPassword returned without an exception.
			this.password = password;
			// Clears bit 1; example: 3 becomes 1.
			protectionState &= 0xFD;
		}
		catch(SystemException ex)
		{
			downloadKey.close();
			logger.throwing(className, "unlockKey", ex);
			throw ex;
		}
		catch(KeyException ex)
		{
			downloadKey.close();
			logger.throwing(className, "unlockKey", ex);
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}

		try
		{
			// Waits three seconds after the lock is released; an interrupt only ends the wait
			// early and is logged.
			Thread.sleep(3000); // 3sec
		}
		catch(InterruptedException ex)
		{
			logger.throwing(className, "unlockKey", ex);
		}
	}
	
	public void changePassword(String password, String newPassword) 
		throws SystemException, KeyException, KeyToolException
	{
		logger.entering(className, "changePassword");
		
		acquireFileLock();
		try
		{
			downloadKey.open2();
			downloadKey.changePassword(password, newPassword);
			this.password = newPassword;
			downloadKey.close();
		}
		catch(SystemException ex)
		{
			logger.throwing(className, "getDownloadKey", ex);
			throw ex;
		}
		catch(KeyException ex)
		{
			logger.throwing(className, "getDownloadKey", ex);
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}

		logger.exiting(className, "changePassword");
	}
	
	public String getFirmwareVersion() 
		throws SystemException, KeyException, KeyToolException
	{
		String retVal = "";
		
		logger.entering(className, "flashinDownloadkey");
		acquireFileLock();
		try
		{
			downloadKey.open2();
			byte[] fwData = downloadKey.readInfoBlock(false);
			downloadKey.readStatusByte(false);
			StringBuilder sb = new StringBuilder();
			// A signed first byte of -103 adds the "D-" prefix.
			if (fwData[0] == -103)
			{
				sb.append("D-");
			}
			// Each of the next three bytes prints as its high nibble then its low nibble in
			// decimal, with a zero high nibble left out; example: 0x01, 0x12, 0x05 give "1.12.5".
			if ((fwData[1]>>4) != 0)
			{
				sb.append((fwData[1]>>4) & 0x0F);
			}
			sb.append(fwData[1] & 0x0F);	
			sb.append(".");		
			if ((fwData[2]>>4) != 0)
			{
				sb.append((fwData[2]>>4) & 0x0F);
			}
			sb.append(fwData[2] & 0x0F);
			sb.append(".");
			if ((fwData[3]>>4) != 0)
			{
				sb.append((fwData[3]>>4) & 0x0F);
			}
			sb.append(fwData[3] & 0x0F);
			retVal = sb.toString();
			downloadKey.close();
		}
		catch(SystemException ex)
		{
			logger.throwing(className, "getDownloadKey", ex);
			throw ex;
		}
		catch(KeyException ex)
		{
			logger.throwing(className, "getDownloadKey", ex);
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
		
		logger.exiting(className, "flashinDownloadkey");
		
		return retVal;
	}
	
	public boolean isProtected()
	{
		try
		{
			readProtectionState();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		// If the refresh fails, the cached bit is returned, so a read error reports the last known
		// state.
		return (protectionState & 0x01) != 0;
	}
	
	public boolean isLocked()
	{
		try
		{
			readProtectionState();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return (protectionState & 0x02) != 0;
	}

	public boolean isModuleActive(int moduleId, int subModuleId) 
		throws SystemException, KeyException, KeyToolException
	{
		boolean retVal = false;
		
		acquireFileLock();
		try
		{
			downloadKey.open2();
			long result = downloadKey.getModuleValue(moduleId, subModuleId, true);
			downloadKey.close();
			// Any non-zero module value counts as active.
			retVal = result != 0;
		}
		catch(SystemException ex)
		{
			throw ex;
		}
		catch(KeyException ex)
		{
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
		
		return retVal;
	}
	
	public int transferData(byte[] data, boolean crypted) 
		throws SystemException, KeyException, KeyToolException
	{
		int retVal = 0;
		acquireFileLock();
		try
		{
			downloadKey.open2();
			retVal = downloadKey.sendCommand(data, crypted);
			downloadKey.close();
		}
		catch(SystemException ex)
		{
			throw ex;
		}
		catch(KeyException ex)
		{
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
		return retVal;
	}
	
	private void releaseFileLock() 
		throws KeyToolException
	{
		if (fileLock != null)
		{
			osOperation.releaseLock(fileLock);
		}
	}
	
	private void acquireFileLock()
		throws KeyToolException
	{
		// Allows up to ten attempts, sleeping 200 ms after each failed one except the last;
		// example: ten failures take about 1.8 seconds before KeyToolException 272 is thrown.
		int loopCount = 10;
		FileLock tempFileLock = null;
		
		while(tempFileLock == null && loopCount > 0)
		{
			try
			{
				loopCount--;
				System.out.println("Try to optain a file lock for serial number " 
									+ serialNumber + " .... No of tries: " + Integer.toString(10 - loopCount));
				// The serial is in the file name, so operations on different keys do not wait for
				// each other.
				tempFileLock = osOperation.createFileLock("KeyToolHidCom_" + serialNumber + ".lck");
			}
			catch(KeyToolException ex)
			{
				System.out.println("Optaining a file lock for serial number " 
						+ serialNumber + " failed");
				if (loopCount == 0)
				{
					throw new KeyToolException(272, ex);
				}
				try
				{
					Thread.sleep(200);
				}
				catch(InterruptedException e)
				{
				}
			}
		}
		
		// Null here means the tenth attempt returned null instead of throwing, which is reported
		// as error 265.
		if (tempFileLock != null)
		{
			fileLock = tempFileLock;
		}
		else
		{
			throw new KeyToolException(265);
		}
	}
	
	/**
	 * Fixed-index shortcuts for checkStatus exist for indexes 0 to 4, 8 to 11 and 13.
	 */
	public boolean checkStatus0() throws Exception
	{
		return checkStatus(0);
	}

	public boolean checkStatus1() throws Exception
	{
		return checkStatus(1);
	}
	
	public boolean checkStatus2() throws Exception
	{
		return checkStatus(2);
	}
	
	public boolean checkStatus3() throws Exception
	{
		return checkStatus(3);
	}
	
	public boolean checkStatus4() throws Exception
	{
		return checkStatus(4);
	}
	
	public boolean checkStatus8() throws Exception
	{
		return checkStatus(8);
	}
	
	public boolean checkStatus9() throws Exception
	{
		return checkStatus(9);
	}
	public boolean checkStatus10() throws Exception
	{
		return checkStatus(10);
	}
	public boolean checkStatus11() throws Exception
	{
		return checkStatus(11);
	}
	
	public boolean checkStatus13() throws Exception	{
		return checkStatus(13);
	}
	/**
	 * Returns whether the status read from the key equals the given index.
	 */
	public boolean checkStatus(int index) throws Exception
	{
		boolean retVal = true;

		acquireFileLock();
		try
		{
			downloadKey.open2();
			retVal = downloadKey.readStatus() == index;
			downloadKey.close();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
		
		return retVal;
	}

	public void writeLicense(byte[] license) 
		throws SystemException, KeyException, KeyToolException
	{
		acquireFileLock();
		try
		{
			downloadKey.open2();
			downloadKey.storeLicense(license);
			downloadKey.close();
		}
		catch(SystemException ex)
		{
			throw ex;
		}
		catch(KeyException ex)
		{
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
	}

	public long getModuleValue(int moduleId) 
		throws KeyToolException, SystemException, KeyException
	{
		long retVal = 0;
		acquireFileLock();
		try
		{
			downloadKey.open2();
			// Passes -1 as the sub-module id, unlike isModuleActive, which takes it from the
			// caller.
			retVal = downloadKey.getModuleValue(moduleId, -1, true);
			downloadKey.close();
		}
		catch(SystemException ex)
		{
			throw ex;
		}
		catch(KeyException ex)
		{
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
		return retVal;
	}

	public void setExpiryTime(long utc) 
		throws KeyToolException, SystemException, KeyException
	{
		// The serial must be numeric; it is parsed before locking, so a NumberFormatException
		// leaves the key and lock untouched.
		int iSerial = Integer.parseInt(serialNumber);
		acquireFileLock();
		try
		{
			downloadKey.open2();
			downloadKey.writeValue(iSerial, utc);
			downloadKey.close();
		}
		catch(SystemException ex)
		{
			throw ex;
		}
		catch(KeyException ex)
		{
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
	}
	
	public long getCounter() throws KeyToolException, SystemException, KeyException
	{
		long retVal = 0;
		acquireFileLock();
		try
		{
			downloadKey.open2();
			// Reads the stored value with the same flag as the other reads; the lock is released
			// even if the read throws.
			retVal = downloadKey.readValue(true);
			downloadKey.close();
		}
		catch(SystemException ex)
		{
			throw ex;
		}
		catch(KeyException ex)
		{
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
		
		return retVal;
	}

	public void restoreProtection(byte[] rstProtection) throws KeyToolException, SystemException, KeyException
	{
		acquireFileLock();
		try
		{
			downloadKey.open2();
			// The given bytes are passed unchanged to installLicense; any key error is rethrown
			// after the lock is released.
			downloadKey.installLicense(rstProtection);
			downloadKey.close();
		}
		catch(SystemException ex)
		{
			throw ex;
		}
		catch(KeyException ex)
		{
			throw ex;
		}
		finally
		{
			releaseFileLock();
		}
	}


}
