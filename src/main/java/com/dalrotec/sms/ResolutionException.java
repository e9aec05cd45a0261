package com.dalrotec.sms;

/**
 * Final and unchecked. Catching ContentRestrictionException also catches this one, with no
 * declaration needed.
 */
public final class ResolutionException extends ContentRestrictionException {

    private static final long serialVersionUID = 5509925632215500520L;

    /**
    * Constructs a ResolutionException with null as its detail message.
    */
    public ResolutionException() {
        super();
    }

    /**
    * Constructs a ResolutionException with the specified detail message.
    * @param detailMessage detail message.
    */
    public ResolutionException(String detailMessage) {
        super(detailMessage);
    }
}
