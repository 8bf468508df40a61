package com.alrilor.NDKMethod;

/*
 * 程序资源
 */
public final class R {

}
