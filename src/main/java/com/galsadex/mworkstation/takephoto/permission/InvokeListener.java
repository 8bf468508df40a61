package com.galsadex.mworkstation.takephoto.permission;

import com.galsadex.mworkstation.takephoto.model.InvokeParam;

/**
 * Asked before each call on the photo picker: tells whether the call's permissions are there.
 */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
