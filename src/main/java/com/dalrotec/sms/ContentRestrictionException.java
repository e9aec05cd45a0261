package com.dalrotec.sms;

/**
 * Unchecked, so no throws clause is needed. ExceedMessageSizeException, ResolutionException and
 * UnsupportContentTypeException extend it, so one catch covers all three.
 */
public class ContentRestrictionException extends RuntimeException {

    private static final long serialVersionUID = 516136015813043499L;

   /**
   * Constructs a ContentRestrictionException with null as its detail message.
   */    
    public ContentRestrictionException() {
        super();
    }
    
    /**
    * Constructs a ConentRestrictionException with the specified detail message.
    * @param detailMessage
    */
    public ContentRestrictionException(String detailMessage) {
        super(detailMessage);
    }

    /**
    * Constructs a ConentRestrictionException with the specified Exception cause
    * @param cause
    */
    public ContentRestrictionException(Exception cause) {
        super(cause);
    }
}
