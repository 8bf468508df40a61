package com.galsadex.mworkstation.takephoto.model;

import java.lang.reflect.Method;

/**
 * A call on the photo picker held until its permissions are settled.
 */
public class InvokeParam {

    private final Object target;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object target, Method method, Object[] args) {
        this.target = target;
        this.method = method;
        this.args = args;
    }

    /** The object the call is made on. */
    public Object getTarget() {
        return target;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
