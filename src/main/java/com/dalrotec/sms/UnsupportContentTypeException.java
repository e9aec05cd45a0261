package com.dalrotec.sms;

/**
 * Final and unchecked. A catch of ContentRestrictionException also covers this, and callers need
 * not declare it.
 */
public final class UnsupportContentTypeException extends ContentRestrictionException {

    private static final long serialVersionUID = 2684128059358484321L;

    /**
    * Constructs a UnsupporContentTypeException with null as its detail message.
    */
    public UnsupportContentTypeException() {
        super();
    }

    /**
    * Constructs a UnsupportContentTypeException with the specified detail message.
    * @param detailMessage detail message.
    */
    public UnsupportContentTypeException (String detailMessage) {
        super(detailMessage);
    }
}
