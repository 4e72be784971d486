package com.pelletia.workflow.audit;

/**
 * This class is used to store things relevant to specified business logic.
 *
 */
public class CWADSuffix {

	/** Account code */
	int getAccountCode() {
		// Every getter here returns a fixed zero, and getExtensionContent returns null, so no
		// record carries extension data.
		return 0;
	}
	/** Extension table Pointer */
	int getExtensionNumber() {
		return 0;
	}
	/** Extension type */
	int getExtensionType() {
		return 0;
	}
	/** Extension length */
	int getExtensionLength() {
		return 0;
	}
	/** Code page used */
	int getExtensionCodePage() {
		return 0;
	}
	Object getExtensionContent() {
		return null;
	}
			
}
