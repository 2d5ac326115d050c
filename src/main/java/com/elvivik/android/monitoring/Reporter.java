package com.elvivik.android.monitoring;

/**
 * Interface for Action class in the Gomez SDK. Reports probes and error values for
 * measurements of performance and launched pages
 * 
 *
 */
public interface Reporter {
	
	/**
     * Checks if an action is currently sending report to Gomez
     * 
     * @return true if action is sending report
     */
    boolean isSendingReport();
    
    /**
     * Reports occurrences of a specific event
     * 
     * @param eventName The name of the event
     * @return Occurrence count of the event
     */
	int reportEvent(String eventName);

	/**
     * Reports name/value pair to Gomez
     * 
     * @param name The name of the data point
     * @param value The value of the data point
     */
	void reportValue(String name,String value);

    /**
     * Reports name/value pair to Gomez
     * 
     * @param name The name of the data point
     * @param value The value of the data point
     */
	void reportValue(String name,int value);

    /**
     * Reports name/value pair to Gomez
     * 
     * @param name The name of the data point
     * @param value The value of the data point
     */
	void reportValue(String name,double value );

    /**
     * Reports error code to Gomez
     * 
     * @param error Name of the error
     * @param errorCode Error code
     */
	void reportError(String error,int errorCode);

    /**
     * Report error to Gomez
     * 
     * @param error Name of the error
     * @param throwable Throwable that contains information on the error
     */
	void reportError(String error,Throwable throwable);

    /**
     * Leaves an action
     * 
     * @return current action count after action end
     */
	int leaveAction();

}
