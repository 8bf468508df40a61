package com.galsadex.mworkstation.entity;

/**
 * The same server envelope as BaseResponse, used by the newer services.
 */
public class CommonResponse extends BaseResponse {
}
