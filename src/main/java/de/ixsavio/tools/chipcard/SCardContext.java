/*
 * Holds a native smart-card context handle together with the scope it was created with, so that
 * the context can be re-established. ListReaders, Conect and GetStatusChanged each first check the
 * handle with SCardIsValidContext, and if that throws, they replace it with a fresh context of the
 * same scope before calling into WinScardJNI. Cards are opened through Conect, which hands the
 * current handle to SCardCard.
 */
package de.ixsavio.tools.chipcard;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.WinScardJNI.SCardReaderStateJNI;
import de.ixsavio.tools.chipcard.WinScardJNI.WinScardJNI;

import java.util.LinkedList;
import java.util.List;

/**
 * This class provides the access to the SCardFunctions and allows to handle a Card Context.
 *
 */
public class SCardContext 
{
	
	private int contextHandle;
	/**
	 * Kept so that an invalidated context can be recreated with the same scope.
	 */
	private WinScardJNI.SCARD_SCOPE scope;
	
	private SCardContext(int hContext, WinScardJNI.SCARD_SCOPE scope)
	{
		this.scope = scope;
		this.contextHandle = hContext;
	}
	
	public static SCardContext EstablishContext(WinScardJNI.SCARD_SCOPE scope) throws ISO_7816_4Exception
	{
		int hContext = WinScardJNI.SCardEstablishContext(scope);
		
		return new SCardContext(hContext, scope);
	}
	
	public List ListReaders() throws ISO_7816_4Exception
	{
		try
		{
			// test if Context is valid
			WinScardJNI.SCardIsValidContext(this.contextHandle);	
		}
		catch (ISO_7816_4Exception e)
		{
			// If re-establishing also fails, its ISO_7816_4Exception propagates out of
			// ListReaders.
			this.contextHandle = WinScardJNI.SCardEstablishContext(this.scope);
		}
		List ret = new LinkedList();
		
		try
		{
			ret = WinScardJNI.SCardListReaders(this.contextHandle);
		}
		catch (ISO_7816_4Exception e)
		{};
		
		return ret;		
	}
	
	public  String[] ListReadersArray() throws ISO_7816_4Exception
	{
		// erzeugt ein String Array aus der List die von ListReaders() geliefert wird
		List list = ListReaders();
		// Copies each element with a String cast, so a list entry that is not a String would throw
		// ClassCastException.
		String[] ret = new String[list.size()];
		for(int i =0;i<list.size();i++)
		{
			ret[i] = (String)list.get(i);
		}
		return ret;
	}

	
	public void ReleaseContext() throws ISO_7816_4Exception
	{
		// Releases whatever handle is current, which may be one re-established by an earlier call.
		WinScardJNI.SCardReleaseContext(this.contextHandle);
	}
	
	public SCardCard Conect(String reader, WinScardJNI.SCARD_SHARE share, WinScardJNI.SCARD_PROTOCOL protocol) throws ISO_7816_4Exception
	{
		try
		{
			// test if Context is valid
			WinScardJNI.SCardIsValidContext(this.contextHandle);	
		}
		catch (ISO_7816_4Exception e)
		{
			this.contextHandle = WinScardJNI.SCardEstablishContext(this.scope);	
		}
		return SCardCard.Conect(this.contextHandle, reader, share, protocol);
	}


	public void GetStatusChanged(int timeout, SCardReaderStateJNI[] list) throws ISO_7816_4Exception 
	{
		try
		{
			// test if Context is valid
			WinScardJNI.SCardIsValidContext(this.contextHandle);	
		}
		catch (ISO_7816_4Exception e)
		{
			this.contextHandle = WinScardJNI.SCardEstablishContext(this.scope);	
		}
		WinScardJNI.SCardGetStatusChange(this.contextHandle, timeout, list);
	}
 }
