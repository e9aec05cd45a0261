package com.dalrotec.sms;

/**
 * Final and unchecked. A catch of ContentRestrictionException also catches it, and no throws
 * clause is needed.
 */
public final class ExceedMessageSizeException extends ContentRestrictionException{    
    
    private static final long serialVersionUID = 6647713416796190850L;

    /**
    *  Constructs a ExceedMessageSizeException with null as its detail essage
    */
    public ExceedMessageSizeException() {
        super();
    }

    /**
    * Constructs a ExceedMessageSizeException with the specified detail message.
    * @param detailMessage detail message.
    */
    public ExceedMessageSizeException(String detailMessage) {
        super(detailMessage);        
    }
}
