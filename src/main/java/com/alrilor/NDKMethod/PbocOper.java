/*
 * Declares an empty class with no fields, methods or native bindings.
 */
package com.alrilor.NDKMethod;

public class PbocOper {

}
