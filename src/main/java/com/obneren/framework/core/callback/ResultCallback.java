package com.obneren.framework.core.callback;

import java.io.Serializable;

/**
 * Callback receiving the result of an operation.
 */
public abstract class ResultCallback implements Serializable
{
    
    /**
     * Called with the result of an operation.
     * 
     * @param object The object represented by the result of the operation
     * @param extra extra information about the operation that may be useful 
     * 
     * @return null unless overridden
     */
    public Object onResult(final Object object, final int extra) {
        // Always null here. The managers in this code ignore the return value and always pass 0 as
        // extra.
        return null;
    }

}
