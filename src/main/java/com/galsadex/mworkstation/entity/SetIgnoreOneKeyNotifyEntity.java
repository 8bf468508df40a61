package com.galsadex.mworkstation.entity;

/**
 * Answer of SetOneKeyNotice.
 */
public class SetIgnoreOneKeyNotifyEntity extends BaseResponse {
}
