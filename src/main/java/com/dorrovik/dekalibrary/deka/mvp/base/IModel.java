package com.dorrovik.dekalibrary.deka.mvp.base;

/**
 * MVP的model 层接口
 */
public interface IModel {
}
