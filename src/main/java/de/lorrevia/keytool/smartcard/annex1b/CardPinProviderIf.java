/*
 * Contract for supplying a PIN string, plus two argument-free notification callbacks.
 */
package de.lorrevia.keytool.smartcard.annex1b;

public interface CardPinProviderIf
{
	String requestPin();
	
	void    notifyPinOk();
	void    notifyPinNok();
}
